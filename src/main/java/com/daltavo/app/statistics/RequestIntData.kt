/*
 * Loads income statistics through the service built by ServiceBuilder(2), copies them into the
 * fragment's views and fields, and then redraws its charts and type list. If the request itself
 * fails, the exception text is shown as a toast and the function returns. Any exception while
 * applying a 200 response is also caught and shown as a toast. Other codes call onLoginExpired
 * when LoginHelper reports an expired login; otherwise the server message is shown.
 */
package com.daltavo.app.statistics

import android.widget.TextView
import com.daltavo.app.activity.BillStatisticsFragment
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillStatistics
import com.xy.powersave.wishess.R
import common.net.util.ServiceBuilder
import ui.account.util.LoginHelper
import ui.common.util.ToastUtil

private suspend fun BillStatisticsFragment.requestIntData(map: MutableMap<String, Any>) {
    val result = try {
        val service = ServiceBuilder(2).create()
        service.getStatistics(map)
    } catch (e: Exception) {
        ToastUtil.showToast(e.toString())
        return
    }
    try {
        if (result.code == 200) {
            // The count is reset first so that a repeated call does not add to the previous count.
            inTypeCount = 0
            val response = result.data as BillStatistics
            findViewById<TextView>(R.id.kckle_lkcxp).text = response.totalAmount
            inAverageAmount = response.averageAmount
            // Count the type entries whose total is not "0"
            response.typeStatisticsList?.forEach {
                if (it.totalAmount != "0") {
                    inTypeCount++
                }
            }
            // This reads kckle_lkcxp after it is set above, so the order matters. For example,
            // "120.50" minus "20.50" gives 100.00. Non-numeric text throws and is shown as a toast.
            findViewById<TextView>(R.id.hpzkqlz_qvlount).text = (findViewById<TextView>(
                R.id.kckle_lkcxp).text.toString().toBigDecimal().subtract(findViewById<TextView>(
                R.id.ljzfvw_ubkasqy).text.toString().toBigDecimal())).toPlainString()

            // The !! throws when statisticsDataList is null; the catch below shows it as a toast,
            // and the list fields and chart updates that follow are skipped.
            incomeDataList = response.statisticsDataList!!
            // With billType 2 the charts are redrawn from the expense fields, and the income lists
            // are only stored.
            updateLineChart((if (billType == 2) expenseDataList else incomeDataList)!!)
            incomeTypeList = response.typeStatisticsList
            updatePieChart((if (billType == 2) expenseTypeList else incomeTypeList)!!)
            incomeTagList = response.tagStatisticsList
            updateTypeList()
        } else {
            if (LoginHelper.isLoginExpired(result.code, result.message)) {
                onLoginExpired()
            } else {
                ToastUtil.showToast(result.message)
            }
        }
    } catch (e: Exception) {
        ToastUtil.showToast(e.toString())
    }
}
