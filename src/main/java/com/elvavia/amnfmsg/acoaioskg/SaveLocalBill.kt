/*
 * Uploads the locally kept bills. On code 200 it clears the local cache and reloads from the
 * server, an expired login goes to the fragment's handler, and any other server error is shown as
 * a toast.
 */
package com.elvavia.amnfmsg.acoaioskg

import app.tag.ui.dialog.TagCache
import com.daltavo.app.activity.BillStatisticsFragment
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillListBean
import ui.account.util.LoginHelper
import common.net.util.ServiceBuilder
import ui.common.util.ToastUtil

suspend fun BillStatisticsFragment.saveLocalBill(localBills: BillListBean) {
    try {
        val response = ServiceBuilder(2).create().uploadBills(localBills)
        if (response.code == 200) {
            ToastUtil.showToast("本地数据上传成功")
            TagCache.setBillItems(arrayListOf())
            // Both flags are reset before requestData, so the reload starts from an unloaded
            // state.
            dataLoaded = false
            loadingFlag = false
            requestData()
        } else if (LoginHelper.isLoginExpired(response.code, response.message)) {
            onLoginExpired()
        } else {
            ToastUtil.showToast(response.message)
        }
    } catch (e: Exception) {
        // upload failures are silently ignored
    }
}
