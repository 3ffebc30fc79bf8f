/*
 * Lets a click or callback trigger a save by calling saveBillFromKeypad with the fixed argument 1
 * on every invoke.
 */
package com.elvavia.amnfmsg.acoaioskg

import com.daltavo.app.activity.BillEditActivity

/** 保存 Action（固定 type=1） */
class KeypadSaveAction(private val activity: BillEditActivity) : () -> Unit {
    override fun invoke() {
        activity.saveBillFromKeypad(1)
    }
}
