/*
 * Loads income statistics into BillStatisticsFragment. On code 200 it shows the income total,
 * counts non-zero categories and shows income minus the displayed expense total. It then redraws
 * the charts and type list from either the income or the expense lists, chosen by billType.
 * Expired logins call onLoginExpired; other failures only toast.
 */
package com.daltavo.app.activity

import android.widget.TextView
import com.xy.powersave.wishess.R
import java.math.BigDecimal
import common.net.util.ServiceBuilder
import ui.account.util.LoginHelper
import ui.common.util.ToastUtil

suspend fun BillStatisticsFragment.requestIntData(map: MutableMap<String, Any?>) {
    try {
        val apiService = ServiceBuilder(2).create()
        val response = apiService.requestData(map)
        if (response.code == 200) {
            // Reset first so repeated loads do not add to the previous count.
            inTypeCount =  0
            findViewById<TextView>(R.id.kckle_lkcxp).setText(response.data.totalAmount)
            inAverageAmount = response.data.averageAmount
            val typeStatisticsList = response.data.typeStatisticsList
            if (typeStatisticsList != null && typeStatisticsList.size > 0) {
                // Count the categories whose total is not zero
                typeStatisticsList.forEach {
                    // This is a string comparison, so a total of "0.00" still counts as non-zero.
                    if (it.totalAmount != "0") {
                        inTypeCount =  inTypeCount + 1
                    }
                }
            }
            // Reads both totals back from their views, e.g. "1200.50" minus "300" gives "900.50";
            // non-numeric text throws NumberFormatException into the catch.
            findViewById<TextView>(R.id.hpzkqlz_qvlount).setText(
                BigDecimal(findViewById<TextView>(R.id.kckle_lkcxp).getText().toString())
                    .subtract(
                        BigDecimal(
                            findViewById<TextView>(R.id.ljzfvw_ubkasqy).getText().toString()
                        )
                    ).toPlainString()
            );
            incomeDataList = response.data.statisticsDataList!!
            // billType 2 charts the expense lists stored by requestOutData; a null list there
            // throws into the catch.
            updateLineChart((if (billType == 2) expenseDataList else incomeDataList)!!)
            incomeTypeList = response.data.typeStatisticsList
            updatePieChart((if (billType == 2) expenseTypeList else incomeTypeList)!!)
            incomeTagList = response.data.tagStatisticsList
            updateTypeList()
        } else {
            if (LoginHelper.isLoginExpired(response.code, response.message)) {
                onLoginExpired()
                return
            }
            ToastUtil.showToast(response.message)
        }
    } catch (e: Exception) {
        ToastUtil.showToast(e.toString())
    }
}
