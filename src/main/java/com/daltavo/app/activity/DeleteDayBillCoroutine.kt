package com.daltavo.app.activity

import base.helper.core.CodeChecker
import base.network.core.ServiceBuilder
import base.utils.core.ToastUtil

class DeleteDayBillCoroutine(
    private val deleteDayBill: Long,
    private val statisticsActivity: StatisticsActivity
){
    suspend fun run() {
        try {
            val api = ServiceBuilder(2).createApi()
            val result = api.deleteDayBill(deleteDayBill)
            when (result.code) {
                200 -> {
                    ToastUtil.showToast("删除成功")
                    // After a successful delete, both states are cleared and the detail is
                    // requested again so the view reloads.
                    statisticsActivity.setLoadingState(false)
                    statisticsActivity.setEmptyState(false)
                    statisticsActivity.requestDetail()
                }
                else -> {
                    // Codes flagged by checkCode go to token-expiry handling; others show the
                    // server message.
                    if (CodeChecker.checkCode(result.code, result.message)) {
                        statisticsActivity.handleTokenExpired()
                    } else {
                        ToastUtil.showToast(result.message)
                    }
                }
            }
        } catch (e: Exception) {

        }
    }
}
