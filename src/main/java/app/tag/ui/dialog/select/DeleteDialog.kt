/*
 * Builds a new system AlertDialog on each show. Cancel only closes it, and the delete button calls
 * the stored listener.
 */
package app.tag.ui.dialog.select

import android.app.Activity
import android.app.AlertDialog

/** Asks before a bill is deleted; the listener runs on confirm. */
class DeleteDialog(private val activity: Activity) {
    interface DeleteListener {
        fun delete()
    }

    /**
     * This stays null until setListener runs; in that case confirming only closes the dialog.
     */
    private var listener: DeleteListener? = null

    fun setListener(listener: DeleteListener) {
        this.listener = listener
    }

    fun show() {
        AlertDialog.Builder(activity).setMessage("确定删除这笔账单吗？")
            .setNegativeButton("取消", null)
            .setPositiveButton("删除") { _, _ -> listener?.delete() }
            .show()
    }
}
