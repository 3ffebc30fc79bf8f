/*
 * Shows a bottom-anchored, non-cancelable dialog for creating or editing a cookbook: a title field
 * with a length counter and a RecyclerView of goods rows backed by AddGoodsAdapter. With no
 * cookbook passed in, it derives a fresh id from a stored counter and starts with one empty row;
 * otherwise it loads the existing id, title and goods. Clearing, row toggling and deleting, and
 * saving each hand their work to ToastUtil.confirm, and saving happens only after the title and
 * every row pass validation. ClearGoodsAction and SaveCookbookAction read the public adapter,
 * cookbook, cookbookId, listener and title view, so initView must have run before either action
 * fires.
 */
package app.ui.cookbook.goods.edit

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.common.ToastUtil
import ui.common.util.AgreementUrls
import ui.common.util.ClickBinder
import ui.common.util.ToastUtil as ToastUtils
import com.xy.powersave.wishess.R
import com.xy.powersave.wishess.ui.cookbook.AddGoodsAdapter

/**
 * A null cookbook means create mode and a non-null one means edit mode; SaveCookbookAction checks
 * it again to choose between add and update.
 */
class CookbookEditDialog(private val activity: Activity, val cookbook: CookbookBean? = null)
    : Dialog(activity, R.style.BottomDialogStyle) {

    var listener: Callback? = null
    var adapter: AddGoodsAdapter? = null
    /**
     * Internal so SaveCookbookAction can read it; initView sets it once.
     */
    internal var cookbookId = 0

    interface Callback {
        fun onSave()
        fun onCancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_cookbook_edit)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // The window attributes are changed in place so the dialog sits at the bottom at full
        // width.
        val layoutParams = window!!.attributes
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        initView()
    }

    private fun initView() {

        val layoutManager = LinearLayoutManager(activity)
        findViewById<RecyclerView>(R.id.ztfqjyq).layoutManager = layoutManager

        adapter = AddGoodsAdapter(activity)
        findViewById<RecyclerView>(R.id.ztfqjyq).adapter = adapter

        if (cookbook == null) {
            // With an empty repository the id is 1 whatever the counter holds; otherwise a stored
            // "cookbook_id" of 4 gives 5. Only a saved new cookbook writes the counter, so
            // cancelling uses up no id.
            cookbookId = if (CookbookRepository.getCookbooks().isEmpty()) {
                1
            } else {
                loadCookbookId() + 1
            }
            adapter?.addData(CookbookGoodsBean())
        } else {
            cookbookId = cookbook.id
            findViewById<EditText>(R.id.xcpbing_sxxb).setText(cookbook.title)
            // The counter shows the current length over 12, so "Soup" gives "4/12"; this code only
            // displays the 12.
            findViewById<TextView>(R.id.hsrgvbh).setText("${findViewById<EditText>(R.id.xcpbing_sxxb).text.toString().length}/12")

            adapter?.setNewData(cookbook.goods)
        }

        findViewById<ImageView>(R.id.xfcw_yeuhz).setOnClickListener {
            listener?.onCancel()
            dismiss()
        }

        findViewById<EditText>(R.id.xcpbing_sxxb).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.hsrgvbh).setText("${findViewById<EditText>(R.id.xcpbing_sxxb).text.toString().length}/12")
            }
        })

        ClickBinder.bind(findViewById<ImageView>(R.id.obnl_jswjp), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                ToastUtil.confirm(
                    activity,
                    ClearGoodsAction(this@CookbookEditDialog)
                )
            }
        })

        // Both row actions run through the ad gate.
        adapter?.setOnItemChildClickListener { baseAdapter, view, position ->
            val bean = baseAdapter.getItem(position) as CookbookGoodsBean
            when (view.id) {
                R.id.klejopd -> {
                    ToastUtil.confirm(activity) { // Toggle the selected state
                        bean.selected = !bean.selected
                        // Refresh the item
                        adapter?.setData(position, bean)
                    }
                }
                R.id.ygxphz -> {
                    ToastUtil.confirm(activity) { adapter?.remove(bean) }
                }
            }
        }

        ClickBinder.bind(findViewById<TextView>(R.id.lzvje), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // Checks run in order: the trimmed title, then a non-empty list, then each row's
                // name and amount. The first failure shows a toast and returns without calling
                // confirm.
                if (findViewById<EditText>(R.id.xcpbing_sxxb).text.toString().trim().isEmpty()) {
                    ToastUtils.showToast("\u8bf7\u8f93\u5165\u6807\u9898")
                    return
                }

                // Copies the adapter data into a new list when the button is clicked, though the
                // beans themselves are still shared with the adapter.
                val goodsList = ArrayList<CookbookGoodsBean>()
                goodsList.addAll(adapter!!.data)
                if (goodsList.isEmpty()) {
                    ToastUtils.showToast("\u8bf7\u5b8c\u6574\u8f93\u5165\u5185\u5bb9")
                    return
                }
                for (goodsBean in goodsList) {
                    // Name and amount are not trimmed here, so whitespace-only values pass this
                    // check.
                    if (goodsBean.name.isEmpty() || goodsBean.amount.isEmpty()) {
                        ToastUtils.showToast("\u8bf7\u5b8c\u6574\u8f93\u5165\u5185\u5bb9")
                        return
                    }
                }
                ToastUtil.confirm(activity, SaveCookbookAction(this@CookbookEditDialog, goodsList))
            }
        })

    }

    /**
     * SaveCookbookAction calls this only for new cookbooks, storing the id that loadCookbookId
     * increments next time.
     */
    fun saveCookbookId(cookbookId: Int) {
        AgreementUrls.putInt("cookbook_id", cookbookId)
    }

    private fun loadCookbookId(): Int {
        return AgreementUrls.getInt("cookbook_id")
    }
}
