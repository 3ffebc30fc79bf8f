/*
 * Subclasses the library ConfirmDialog with an empty title and a fixed delete message, and turns
 * its OnSureListener callback into OnSelectQuitListener.sure.
 */
package app.wish

import android.content.Context
import lib.dialog.util.ConfirmDialog

class SelectQuitDialog(context: Context) : ConfirmDialog(context, "", "确定删除这个心愿吗？") {

    interface OnSelectQuitListener {
        fun sure()
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener) {
        setListener(object : OnSureListener {
            override fun sure() = listener.sure()
        })
    }
}
