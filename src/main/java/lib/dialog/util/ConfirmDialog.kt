/*
 * The dialog builds its views in onCreate, so they exist from the first show on; the given
 * message, or the default built from name, fills the text. One button only closes the dialog. The
 * other calls the registered listener, if any, and then closes it.
 */
package lib.dialog.util

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.xy.powersave.wishess.R

/** Delete confirmation naming what is deleted; the listener runs on "确定". */
open class ConfirmDialog(context: Context, name: String, private val message: String = "确定删除“$name”吗？") :
    Dialog(context, R.style.CustomDialogStyle) {

    interface OnSureListener {
        fun sure()
    }

    /**
     * Read at click time, so it may be set before or after show(); if it is unset, the confirm
     * button just closes the dialog.
     */
    private var listener: OnSureListener? = null

    fun setListener(listener: OnSureListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm_delete)
        findViewById<TextView>(R.id.confirm_message).text = message
        findViewById<TextView>(R.id.motrjiv).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.lzvje).setOnClickListener {
            listener?.sure()
            dismiss()
        }
    }
}
