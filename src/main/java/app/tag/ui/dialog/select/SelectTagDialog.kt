/*
 * A dialog for editing a tag string and optionally attaching a remark, where the remark comes from
 * a cached tag list or from a bottom dialog. The constructor values are stored, and the init
 * override then runs initViews, which pads the layout, calls bind to fill the views and attaches
 * the click handlers. The tagSelected flag is state shared by all handlers: it shows or hides the
 * remark section, decides whether the remark is validated, and decides whether it is passed on.
 * Confirm reads the current view texts, not the stored fields, hands them to the listener and
 * dismisses.
 */
package app.tag.ui.dialog.select

import android.animation.AnimatorSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.BaseDialog
import ui.common.util.ToastUtil
import ui.common.util.StatusBarHelper
import app.tag.ui.dialog.TagCache
import com.tagapp.feature.label.adapter.TagAdapter
import com.tagapp.feature.label.bean.TagBean
import com.xy.powersave.wishess.R

class SelectTagDialog(activity: FragmentActivity, tag: String?, remark: String?) :
    BaseDialog(activity) {
    /**
     * Kept for the status bar padding, the TagAdapter and the lazily built TagBottomDialog.
     */
    val fragmentActivity: FragmentActivity

    /**
     * Changed only by bind, so user edits in the views never update tag or remark.
     */
    var tag: String? = tag
        private set
    var remark: String? = remark
        private set
    /**
     * True while the remark section is on; bind, list item clicks and the vjuur_pqsx toggle all
     * write it.
     */
    private var tagSelected = false
    private var adapter: TagAdapter? = null
    private var tagBottomDialog: TagBottomDialog? = null
    private var listener: OnConfirmListener? = null
    private var tagList: List<TagBean> = java.util.ArrayList()

    init {
        this.fragmentActivity = activity
    }

    override fun init() {
        initViews()
    }

    fun bind(tag: String?, remark: String?) {
        this.tag = tag
        this.remark = remark
        // findViewById returns null until the content view exists, so a bind call made earlier
        // only stores the values.
        if (findViewById<LinearLayout?>(R.id.eqgu_ketmg) == null) {
            return
        }
        // Empty or null values leave the views as they are instead of clearing them.
        if (!this.tag.isNullOrEmpty()) {
            findViewById<EditText>(R.id.edootgx).setText(this.tag)
        }
        if (!this.remark.isNullOrEmpty()) {
            findViewById<ImageView>(R.id.simii_wlqrswl).setImageResource(R.mipmap.mipmapResource013)
            tagSelected = true
            findViewById<LinearLayout>(R.id.lpajn_jsjmfrj).visibility = View.VISIBLE
            findViewById<TextView>(R.id.cnpoj_fxnb).text = this.remark
        }
        // Each bind with cached tags builds a fresh adapter; a click at position 2 copies item 2's
        // labelContent into the remark text and turns the section on.
        tagList = TagCache.getTags()
        if (tagList != null && tagList.size > 0) {
            adapter = TagAdapter(fragmentActivity)
            findViewById<RecyclerView>(R.id.rsgsnba_ceizr)?.adapter = adapter
            adapter!!.setList(tagList)
            adapter!!.setOnItemClickListener { _, _, position ->
                findViewById<ImageView>(R.id.simii_wlqrswl).setImageResource(R.mipmap.mipmapResource013)
                findViewById<LinearLayout>(R.id.lpajn_jsjmfrj).visibility = View.VISIBLE
                tagSelected = true
                findViewById<TextView>(R.id.cnpoj_fxnb).text = tagList.get(position).labelContent
            }
        } else {
            // Hides the tag list container when the cache has no tags.
            findViewById<LinearLayout>(R.id.eqgu_ketmg).visibility = View.GONE
        }
    }

    private fun initViews() {
        StatusBarHelper.padTop(fragmentActivity, findViewById<FrameLayout>(R.id.lcrku))
        setCancelable(true)
        bind(tag, remark)
        findViewById<TextView>(R.id.vjuur_pqsx).setOnClickListener(View.OnClickListener {
            // Turning the toggle off also clears the remark text, so turning it back on starts
            // from an empty remark.
            tagSelected = !tagSelected
            if (tagSelected) {
                findViewById<ImageView>(R.id.simii_wlqrswl).setImageResource(R.mipmap.mipmapResource013)
                findViewById<LinearLayout>(R.id.lpajn_jsjmfrj).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.simii_wlqrswl).setImageResource(R.mipmap.mipmapResource010)
                findViewById<TextView>(R.id.cnpoj_fxnb).text = ""
                findViewById<LinearLayout>(R.id.lpajn_jsjmfrj).visibility = View.GONE
            }
        })

        findViewById<TextView>(R.id.cnpoj_fxnb).setOnClickListener(View.OnClickListener {
        })
        findViewById<ImageView>(R.id.tgjsp_vgzcqos).setOnClickListener(View.OnClickListener {
            findViewById<TextView>(R.id.cnpoj_fxnb).text = ""
        })
        findViewById<TextView>(R.id.cnpoj_fxnb)
            .setOnClickListener(View.OnClickListener {
                // The bottom dialog is created once and reused, but its confirm listener is set
                // again on every open. It only writes the remark if the toggle is still on.
                if (tagBottomDialog == null) {
                    tagBottomDialog = TagBottomDialog(fragmentActivity)
                }
                tagBottomDialog!!.setOnTagConfirmListener(object : TagBottomDialog.OnTagConfirmListener {
                    override fun onTagConfirm(remark: String) {
                        if (tagSelected) {
                            findViewById<ImageView>(R.id.tgjsp_vgzcqos).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.cnpoj_fxnb).text = remark
                        }
                    }
                })
                tagBottomDialog!!.show()
            })

        findViewById<TextView>(R.id.qwvnexd_hrqtkeu).setOnClickListener(View.OnClickListener {
            dismiss()
        })
        findViewById<TextView>(R.id.hyybpiq_oihyrj).setOnClickListener(View.OnClickListener {
            if (tagSelected) {
                // With the toggle on and a remark of "  ", the trimmed text is empty, so a toast
                // shows and the dialog stays open.
                if (findViewById<TextView>(R.id.cnpoj_fxnb).text.toString().trim().isNullOrEmpty()) {
                    ToastUtil.showToast("标签不能为空")
                    return@OnClickListener
                }
            }
            if (listener != null) listener!!.onConfirm(
                findViewById<EditText>(R.id.edootgx).text.toString().trim(),
                if (tagSelected) findViewById<TextView>(R.id.cnpoj_fxnb).text.toString().trim() else ""
            )
            dismiss()
        })
    }

    fun setOnConfirmListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    interface OnConfirmListener {
        fun onConfirm(tag: String?, remark: String?)
    }

    override val contentViewId: Int
        get() = R.layout.dialog_select_tag

    /**
     * Returns no AnimatorSet for opening; setExitAnim does the same for closing.
     */
    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    //设置显示的比例
    override fun setWidthScale(): Float {
        // Width scale of 0.8 handed to BaseDialog.
        return 0.8f
    }
}
