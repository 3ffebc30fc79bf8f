package com.daltavo.app.statistics

import android.widget.TextView
import com.daltavo.app.statistics.bean.BillStatistics
import com.xy.powersave.wishess.R
import common.network.base.ServiceBuilder
import common.util.base.AppUtils
import common.widget.base.ToastUtils

private suspend fun StatisticsActivity.requestIntData(map: MutableMap<String, Any>) {
    val result = try {
        val service = ServiceBuilder(2).build()
        service.requestStatistics(map)
    } catch (e: Exception) {
        ToastUtils.showToast(e.toString())
        return
    }
    try {
        if (result.code == 200) {
            // Reset before counting; otherwise the count would keep adding up across repeated
            // requests.
            historyDayCount = 0
            val response = result.data as BillStatistics
            findViewById<TextView>(R.id.kckle_lkcxp).text = response.totalAmount
            finanicalAvgData = response.averageAmount
            // Count the type entries whose total is not "0"
            response.typeStatisticsList?.forEach {
                if (it.totalAmount != "0") {
                    historyDayCount++
                }
            }
            // This reads kckle_lkcxp after it is set above, so the order matters. For example,
            // "120.50" minus "20.50" gives 100.0. Non-numeric text throws and is shown as a toast.
            findViewById<TextView>(R.id.hpzkqlz_qvlount).text = AppUtils.formatAmount(findViewById<TextView>(
                R.id.kckle_lkcxp).text.toString().toBigDecimal().subtract(findViewById<TextView>(
                R.id.ljzfvw_ubkasqy).text.toString().toBigDecimal()).toDouble())

            // A null list throws here and lands in the catch below, so the charts, lists and title
            // are skipped.
            setStatisticsDataList(response.statisticsDataList!!)
            drawLineChart((if (requestState == 2) visibleBills else finanicalDataList)!!)
            setTypeExpenseList(response.typeStatisticsList)
            drawPieChart((if (requestState == 2) accountsTypeStasticExpenseData else accountsTypeStasticData)!!)
            setTagStatisticsList(response.tagStatisticsList)
            updateTitle()
        } else {
            if (AppUtils.isTokenError(result.code, result.message)) {
                logout()
            } else {
                ToastUtils.showToast(result.message)
            }
        }
    } catch (e: Exception) {
        ToastUtils.showToast(e.toString())
    }
}
