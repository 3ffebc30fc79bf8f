/*
 * Shows a dialog with a text field for entering a tag. Cancel closes it. Confirm trims the input,
 * rejects blank text with a toast, and hands the trimmed tag to the registered listener.
 */
package app.tag.ui.dialog.select

import android.animation.AnimatorSet
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.base.dialog.BaseDialog
import ui.common.util.StatusBarHelper
import ui.common.util.ToastUtil
import com.xy.powersave.wishess.R

class TagBottomDialog(private var activity: FragmentActivity) : BaseDialog(activity) {

    interface OnTagConfirmListener {
        fun onTagConfirm(tag: String)
    }
    private var tagListener: OnTagConfirmListener? = null


    override fun getContentViewId(): Int {
        // 布局资源 id
        return R.layout.dialog_tag_bottom
    }

    override fun init() {

        StatusBarHelper.padTop(activity, findViewById<FrameLayout>(R.id.rpecfmp))

        findViewById<TextView>(R.id.qwvnexd_hrqtkeu).setOnClickListener {
                dismiss()
        }

        findViewById<TextView>(R.id.hyybpiq_oihyrj).setOnClickListener {
            // Input made only of whitespace counts as empty. The dialog shows a toast and stays
            // open.
            if (findViewById<EditText>(R.id.edootgx).text.toString().trim().isEmpty()) {
                ToastUtil.showToast("标签不能为空")
                return@setOnClickListener
            }
            // When no listener is set, confirm does nothing and the dialog stays open. When a
            // listener is set, it is called and then the dialog is dismissed.
            tagListener?.let {
                it.onTagConfirm(findViewById<EditText>(R.id.edootgx).text.toString().trim())
                dismiss()
            }
        }

    }

    fun setOnTagConfirmListener(listener: OnTagConfirmListener) {
        this.tagListener = listener
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    /**
     * Always returns null.
     */
    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

}
