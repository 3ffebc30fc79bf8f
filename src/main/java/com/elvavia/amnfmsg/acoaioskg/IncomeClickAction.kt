/*
 * Switches the editor to income. When invoked, it records an "income" analytics event and then
 * sets billType to 1.
 */
package com.elvavia.amnfmsg.acoaioskg

import com.daltavo.app.activity.BillEditActivity
import com.umeng.analytics.MobclickAgent

/** 收入类型切换 Action */
class IncomeClickAction(private val activity: BillEditActivity) : () -> Unit {
    override fun invoke() {
        MobclickAgent.onEvent(activity, "income")
        activity.billType = 1
    }
}
