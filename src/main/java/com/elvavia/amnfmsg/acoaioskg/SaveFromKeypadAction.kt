/*
 * Saves the bill when invoked by calling the activity's keypad save method with the argument 2.
 */
package com.elvavia.amnfmsg.acoaioskg

import com.daltavo.app.activity.BillEditActivity

/**
 * 保存账单的操作
 */
class SaveFromKeypadAction(private val activity: BillEditActivity) : () -> Unit {
    override fun invoke() {
        // 保存账单
        activity.saveBillFromKeypad(2)
    }
}
