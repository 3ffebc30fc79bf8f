/*
 * Fixes the type at 2 and overloads the setter, wrapping a listener of its own interface in the
 * base class's listener.
 */
package ui.dialog.core

import android.content.Context

class RevokeAgreementDialog(context: Context) : CancelAccountDialog(context, 2) {
    interface OnConfirmListener {
        fun onConfirm()
    }

    fun setOnConfirmListener(listener: OnConfirmListener) =
        setOnConfirmListener(CancelAccountDialog.OnConfirmListener { listener.onConfirm() })
}
