package com.daltavo.app.statistics

import com.daltavo.app.statistics.bean.BillListBean
import common.network.base.ServiceBuilder
import common.data.base.util.TagCache
import common.widget.base.ToastUtils
import common.util.base.AppUtils

/**
 * 账本数据提交接口
 */
private suspend fun StatisticsActivity.savaLocalBill(jDAllLocalBillCommitBean: BillListBean) {
    val result = try {
        val service = ServiceBuilder(2).build()
        service.commitLocalBill(jDAllLocalBillCommitBean)
    } catch (e: Exception) {
        // A failed request leaves hasLocalBill and needUploadLocalBill set, so the local bills
        // stay pending.
        return
    }
    try {
        if (result.code == 200) {
            ToastUtils.showToast("本地数据上传成功")
            // Local tags and both flags are cleared only when the response code is 200.
            TagCache.clearTagList(ArrayList())
            hasLocalBill = false
            needUploadLocalBill = false
            tagList()
        } else {
            if (AppUtils.isTokenError(result.code, result.message)) {
                logout()
            } else {
                ToastUtils.showToast(result.message)
            }
        }
    } catch (e: Exception) {
    }
}
