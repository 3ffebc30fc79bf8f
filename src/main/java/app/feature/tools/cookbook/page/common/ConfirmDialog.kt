/*
 * Subclasses the library ConfirmDialog of the same name with an empty title and a fixed delete
 * question, and adapts its OnSureListener to this class's OnConfirmListener.
 */
package app.feature.tools.cookbook.page.common

import androidx.fragment.app.FragmentActivity
import lib.dialog.util.ConfirmDialog

class ConfirmDialog(activity: FragmentActivity) : ConfirmDialog(activity, "", "确定删除这个菜谱吗？") {

    interface OnConfirmListener {
        fun onConfirm()
    }

    fun setOnConfirmListener(listener: OnConfirmListener) {
        setListener(object : OnSureListener {
            override fun sure() = listener.onConfirm()
        })
    }
}
