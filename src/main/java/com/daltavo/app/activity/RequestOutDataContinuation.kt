/*
 * Loads expense statistics into BillStatisticsFragment. On code 200 it shows the expense total,
 * counts non-zero categories and stores the expense lists for later charting. Every outcome except
 * an expired login then calls requestIncomeStatistics, so that step runs even after a failed or
 * thrown expense request.
 */
package com.daltavo.app.activity

import android.widget.TextView
import com.xy.powersave.wishess.R
import common.net.util.ServiceBuilder
import ui.account.util.LoginHelper
import ui.common.util.ToastUtil

suspend fun BillStatisticsFragment.requestOutData(map: MutableMap<String, Any?>) {
    try {
        val apiService = ServiceBuilder(2).create()
        val response = apiService.requestData(map)
        if (response.code == 200) {
            outTypeCount =  0
            // requestIntData later parses this view's text as the expense side of the balance.
            findViewById<TextView>(R.id.ljzfvw_ubkasqy).setText(response.data.totalAmount)
            outAverageAmount = response.data.averageAmount
            val typeStatisticsList = response.data.typeStatisticsList
            if (typeStatisticsList != null && typeStatisticsList.size > 0) {
                // Count the categories whose total is not zero
                typeStatisticsList.forEach {
                    if (it.totalAmount != "0") {
                        outTypeCount =  outTypeCount + 1
                    }
                }
            }
            // A null list throws into the catch, which still calls requestIncomeStatistics.
            expenseDataList = response.data.statisticsDataList!!
            // Stored without a null check; requestIntData's pie chart update forces it non-null
            // when billType is 2.
            expenseTypeList = response.data.typeStatisticsList
            expenseTagList = response.data.tagStatisticsList
            requestIncomeStatistics()
        } else {
            // This is the only path that skips requestIncomeStatistics.
            if (LoginHelper.isLoginExpired(response.code, response.message)) {
                onLoginExpired()
                return
            }
            requestIncomeStatistics()
            ToastUtil.showToast(response.message)
        }
    } catch (e: Exception) {
        requestIncomeStatistics()
        ToastUtil.showToast(e.toString())
    }
}
