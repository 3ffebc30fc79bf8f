package com.daltavo.app.activity

import android.widget.TextView
import com.xy.powersave.wishess.R
import java.math.BigDecimal
import ui.account.util.LoginHelper
import ui.common.util.ToastUtil
import ui.net.util.ServiceBuilder

class BillStatisticsFragment {

        // 回调中刷新统计数据
        inner class ToastRefreshAction : () -> Unit {
            override fun invoke() {
                // refreshStatistics is not called directly; it runs as the callback given to
                // LoginHelper.show.
                LoginHelper.show(requireActivity()) {
                    refreshStatistics()
                }

            }
        }
        /**
         * Shared singleton for any place that needs a () -> Unit that does nothing.
         */
        object EmptyAction : () -> Unit {
            override fun invoke() {
                // 空操作
            }
        }

        // 切换统计标签并刷新图表
        inner class RefreshStatisticsAction : () -> Unit {
            override fun invoke() {
                // 切换到流水模式
                statisticsMode = 1

                // 调整标题样式
                val billTitleView = requireView().findViewById<TextView>(R.id.nkna_tqgs)
                val statisticsView = requireView().findViewById<TextView>(R.id.hwiabrh)
                billTitleView.textSize = 14f
                statisticsView.textSize = 12f

                // 计算结余并显示
                val incomeText = requireView().findViewById<TextView>(R.id.kckle_lkcxp).text.toString()
                val expenseText = requireView().findViewById<TextView>(R.id.ljzfvw_ubkasqy).text.toString()
                val balance = BigDecimal(incomeText).subtract(BigDecimal(expenseText))
                requireView().findViewById<TextView>(R.id.hpzkqlz_qvlount).text = balance.toDouble().toString()

                // 按模式取折线图数据
                val dataList = if (statisticsMode == 2) {
                    getMonthlyDataList()
                } else {
                    getIncomeDataList()
                }
                updateLineChart(dataList)

                // 按模式取分类数据
                val typeList = if (statisticsMode == 2) {
                    getMonthlyTypeList()
                } else {
                    getIncomeTypeList()
                }
                updatePieChart(typeList)
                refreshTypeList()

            }
        }
        suspend fun deleteDayBill(billDate: Long) {
            try {
                val apiService = ServiceBuilder(2).build()

                val response = apiService.deleteDayBill(billDate)

                if (response.code == 200) {
                    ToastUtil.show("删除成功")
                    // Reset both flags before requesting data again after the delete.
                    dataLoaded = false
                    isLoading = false
                    requestData()
                } else {
                    // An expired login logs out and returns without showing the server message.
                    // Any other non-200 code shows response.message.
                    if (LoginHelper.isLoginExpired(response.code, response.message)) {
                        logout()
                        return
                    }
                    ToastUtil.show(response.message)
                }
            } catch (e: Exception) {
                // 失败时静默忽略
            }
        }
        /**
         * Same flow as deleteDayBill, keyed by one bill id. A thrown exception shows no toast.
         */
        suspend fun deleteBill(billId: Long) {
            try {
                val apiService = ServiceBuilder(2).build()

                val response = apiService.deleteBill(billId)

                if (response.code == 200) {
                    ToastUtil.show("删除成功")
                    dataLoaded = false
                    isLoading = false
                    requestData()
                } else {
                    if (LoginHelper.isLoginExpired(response.code, response.message)) {
                        logout()
                        return
                    }
                    ToastUtil.show(response.message)
                }
            } catch (e: Exception) {
                // 失败时静默忽略
            }
        }

}
