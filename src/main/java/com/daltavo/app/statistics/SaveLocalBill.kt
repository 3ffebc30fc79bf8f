/*
 * Uploads locally kept bills with the service from ServiceBuilder(2). On code 200 it empties the
 * tag cache's bill items, clears dataLoaded and loadingFlag, and calls requestData. Other codes
 * either call onLoginExpired or show the server message.
 */
package com.daltavo.app.statistics

import com.daltavo.app.activity.BillStatisticsFragment
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillListBean
import common.net.util.ServiceBuilder
import app.tag.ui.dialog.TagCache
import ui.common.util.ToastUtil
import ui.account.util.LoginHelper

/**
 * 账本数据提交接口
 */
private suspend fun BillStatisticsFragment.saveLocalBill(localBills: BillListBean) {
    val result = try {
        val service = ServiceBuilder(2).create()
        service.uploadBills(localBills)
    } catch (e: Exception) {
        // A failed request leaves dataLoaded and loadingFlag set, so the local bills
        // stay pending.
        return
    }
    try {
        if (result.code == 200) {
            ToastUtil.showToast("本地数据上传成功")
            // The cache is emptied only after code 200, so after any failed upload the bills are
            // still in it.
            TagCache.setBillItems(ArrayList())
            dataLoaded = false
            loadingFlag = false
            requestData()
        } else {
            if (LoginHelper.isLoginExpired(result.code, result.message)) {
                onLoginExpired()
            } else {
                ToastUtil.showToast(result.message)
            }
        }
    } catch (e: Exception) {
    }
}
