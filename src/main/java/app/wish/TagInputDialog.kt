/*
 * Dialog for entering one text tag. A counter beside the input tracks its length, cancel closes
 * the dialog, and confirm hands non-empty text to OnClickListener before dismissing. The listener
 * must be set through setOnSureListener before confirm is pressed, or the text is dropped.
 */
package app.wish

import android.animation.AnimatorSet
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.TextView
import com.widget.input.InputEditText
import com.xy.powersave.wishess.R
import app.base.dialog.BaseDialog
import ui.common.util.ToastUtil
import ui.common.util.onClick

class TagInputDialog(var mContext: Context) : BaseDialog(mContext) {

    override fun getContentViewId(): Int {
        return R.layout.dialog_tag_input
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun init() {
        findViewById<InputEditText>(R.id.nxom).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            // Runs after every edit and rewrites the counter as the current length over 6, so
            // three typed characters show 3/6. Until the first edit, the counter shows whatever
            // the layout holds.
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.vphf_zzcenhy).text = findViewById<InputEditText>(R.id.nxom).text.toString().length.toString()+"/6"
            }
        })

        findViewById<TextView>(R.id.motrjiv).onClick {
            dismiss()
        }

        findViewById<TextView>(R.id.lzvje).onClick {
            val text = findViewById<InputEditText>(R.id.nxom).text.toString()
            // Empty text shows a toast and keeps the dialog open. Whitespace-only text is not
            // empty, so it passes.
            if(TextUtils.isEmpty(text)){
                ToastUtil.showToast("标签内容不能为空~")
                return@onClick
            }
            onClickListener?.sure(text)
            dismiss()

        }
    }

    interface OnClickListener {
        fun sure(tag: String)
    }

    private var onClickListener: OnClickListener?=null
    fun setOnSureListener(onClickListener: OnClickListener){
        this.onClickListener = onClickListener
    }


}
