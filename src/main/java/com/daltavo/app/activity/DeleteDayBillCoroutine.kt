/*
 * Deletes one daily bill by id through the API. On code 200 it clears the fragment's loadingFlag
 * and dataLoaded, then calls requestData to reload the statistics. Other codes go to the
 * login-expired handler or a toast. Any exception shows a fixed network-failure toast.
 */
package com.daltavo.app.activity

import ui.account.util.LoginHelper
import common.net.util.ServiceBuilder
import ui.common.util.ToastUtil

class DeleteDayBillCoroutine(
    private val dailyBillId: Long,
    private val fragment: BillStatisticsFragment
){
    suspend fun run() {
        try {
            val api = ServiceBuilder(2).create()
            val result = api.deleteDayBill(dailyBillId)
            when (result.code) {
                200 -> {
                    ToastUtil.showToast("删除成功")
                    fragment.loadingFlag = false
                    fragment.dataLoaded = false
                    fragment.requestData()
                }
                else -> {
                    if (LoginHelper.isLoginExpired(result.code, result.message)) {
                        fragment.onLoginExpired()
                    } else {
                        ToastUtil.showToast(result.message)
                    }
                }
            }
        } catch (e: Exception) {
            ToastUtil.showToast("网络连接失败")
        }
    }
}
