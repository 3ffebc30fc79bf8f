/*
 * Shows a progress dialog whose text comes from a string resource. showProgress stores the message
 * id and cancelable flag, then shows the dialog under a fixed tag. onViewCreated writes the
 * message into the layout's TextView. The id lives only in a field, not in arguments, so a
 * recreated dialog has it null and shows the default text.
 */
package com.obnovo.smfnsmg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.xy.powersave.wishess.R

class ProgressDialogFragment : DialogFragment() {

    private var messageResId: Int? = null

    companion object {
        fun newInstance(): ProgressDialogFragment {
            return ProgressDialogFragment().apply {
                // 不设置任何参数
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_progress, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to the default message string resource
        requireView().findViewById<TextView>(R.id.aqvcp_suuekrs).text = getString(messageResId ?: R.string.progress_default_message)
    }

    /**
     * Exceptions thrown by show, for instance after state saving, are caught and printed rather
     * than passed to the caller.
     */
    fun showProgress(fragmentManager: FragmentManager, @StringRes messageResId: Int, cancelable: Boolean) {
        this.messageResId = messageResId
        isCancelable = cancelable
        try {
            show(fragmentManager, "progressDialogFragment")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
