/*
 * Applies a confirmed remark and tag: both are passed to the activity, and a text view shows the
 * tag name followed directly by the remark.
 */
package com.elvavia.amnfmsg.acoaioskg

import android.widget.TextView
import app.tag.ui.dialog.select.SelectTagDialog
import com.daltavo.app.activity.BillEditActivity
import com.xy.powersave.wishess.R

class RemarkTagChangeListener(private val activity: BillEditActivity) : SelectTagDialog.OnConfirmListener {
    override fun onConfirm(remark: String?, tagName: String?) {
        activity.setRemarks(remark)
        activity.setTagName(tagName)
        activity.findViewById<TextView>(R.id.tjfaiow_jnksfgt).text = "$tagName$remark"
    }
}
