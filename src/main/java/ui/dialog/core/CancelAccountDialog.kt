/*
 * The view is built in the constructor, so the text is set before show(). Any type other than 0 or
 * 1 gets the revoke text. The cancel button only closes the dialog, and OK closes it and then
 * calls the listener, if one is set.
 */
package ui.dialog.core

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.xy.powersave.wishess.R

/** Confirm dialog of the settings screen: type 0 and 1 are the two steps of cancelling the account, 2 revokes the agreement. */
open class CancelAccountDialog(context: Context, type: Int) : Dialog(context, R.style.CustomDialogStyle) {
    fun interface OnConfirmListener {
        fun onConfirm()
    }

    private var listener: OnConfirmListener? = null

    init {
        setContentView(R.layout.g_dialog_confirm)
        findViewById<TextView>(R.id.g_confirm_text).text = when (type) {
            0 -> "确定要注销账号吗？"
            1 -> "注销后账号信息将无法恢复，确定继续注销吗？"
            else -> "撤销协议后将退出应用，确定撤销吗？"
        }
        findViewById<View>(R.id.g_confirm_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.g_confirm_ok).setOnClickListener {
            // Dismissing first means a listener that opens the next step's dialog shows it after
            // this one is gone.
            dismiss()
            listener?.onConfirm()
        }
    }

    fun setOnConfirmListener(listener: OnConfirmListener) {
        this.listener = listener
    }
}
