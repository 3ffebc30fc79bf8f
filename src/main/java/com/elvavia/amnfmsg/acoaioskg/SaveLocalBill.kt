package com.elvavia.amnfmsg.acoaioskg

import com.elvavia.amnfmsg.acoaioskg.beamesg.BillListBean
import core.auth.check.ResponseCodeHelper
import core.module.common.helper.TagCache
import core.network.client.ServiceBuilder
import core.widget.toast.ToastUtil

suspend fun BillStatisticsFragment.saveLocalBill(jDAllLocalBillCommitBean: BillListBean) {
    try {
        val response = ServiceBuilder(2).getApi().uploadBills(jDAllLocalBillCommitBean)
        // On 200 the local cache is emptied and both flags reset before requestData, so the reload
        // refetches from the server.
        if (response.code == 200) {
            ToastUtil.showToast("本地数据上传成功")
            TagCache.setBillList(arrayListOf())
            BillStatisticsFragment.setDataLoaded(this, false)
            BillStatisticsFragment.setLoadingFlag(this, false)
            requestData()
        } else if (ResponseCodeHelper.isTokenInvalid(response.code, response.message)) {
            BillStatisticsFragment.callLogout(this)
        } else {
            ToastUtil.showToast(response.message)
        }
    } catch (e: Exception) {
        // upload failures are silently ignored
    }
}
