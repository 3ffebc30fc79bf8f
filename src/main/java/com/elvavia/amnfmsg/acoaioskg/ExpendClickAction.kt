/*
 * Switches the editor to expense. When invoked, it records an "expend" analytics event and then
 * sets billType to 2.
 */
package com.elvavia.amnfmsg.acoaioskg

import com.daltavo.app.activity.BillEditActivity
import com.umeng.analytics.MobclickAgent

/** 支出类型切换 Action */
class ExpendClickAction(private val activity: BillEditActivity) : () -> Unit {
    override fun invoke() {
        MobclickAgent.onEvent(activity, "expend")
        activity.billType = 2
    }
}
