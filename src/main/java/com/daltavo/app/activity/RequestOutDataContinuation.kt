package com.daltavo.app.activity

import android.widget.TextView
import com.xy.powersave.wishess.R
import ui.network.util.ServiceBuilder
import ui.session.util.checkSessionExpired
import ui.toast.util.ToastUtils

suspend fun BillStatisticsFragment.requestOutData(map: MutableMap<String, Any?>) {
    try {
        val apiService = ServiceBuilder(2).createApi()
        val response = apiService.requestData(map)
        if (response.code == 200) {
            // Reset before counting so the count reflects only this response.
            outTypeCount =  0
            findViewById<TextView>(R.id.ljzfvw_ubkasqy).setText(response.data.totalAmount)
            outAverageAmount = response.data.averageAmount
            val typeStatisticsList = response.data.typeStatisticsList
            if (typeStatisticsList != null && typeStatisticsList.size > 0) {
                // Count the categories whose total is not zero
                typeStatisticsList.forEach {
                    // Only the exact string "0" is excluded.
                    if (it.totalAmount != "0") {
                        outTypeCount =  outTypeCount + 1
                    }
                }
            }
            // A null list throws into the catch, which still calls callExpenseStatistics.
            updateOutStatisticsList(response.data.statisticsDataList!!)
            updateOutTypeList(response.data.typeStatisticsList)
            updateOutTagList(response.data.tagStatisticsList)
            callExpenseStatistics()
        } else {
            if (checkSessionExpired(response.code, response.message)) {
                callLogout()
                return
            }
            // Runs on every path except session expiry, so errors still reach it.
            callExpenseStatistics()
            ToastUtils.showToast(response.message)
        }
    } catch (e: Exception) {
        callExpenseStatistics()
        ToastUtils.showToast(e.toString())
    }
}
