/*
 * Creates or edits one wish. The caller hands the wish over through actionStart, and initData then
 * picks the mode from its id: 0 means create, anything else means edit. In edit mode the screen is
 * filled from the stored fields. Tag, status and date controls update the activity's fields until
 * save. toAddWish then copies those fields into the same shared bean and inserts or updates it in
 * WishStore. The delete button removes the shared bean from WishStore and closes the screen.
 */
package app.wish

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.app.ui.base.BaseActivity
import com.google.android.flexbox.FlexboxLayoutManager
import com.xy.powersave.wishess.R
import com.xy.powersave.wishess.ui.wish.WishTagAdapter
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.wish_activity_addwish.*
import ui.common.util.AgreementUrls
import ui.common.util.ClickBinder
import ui.common.util.StatusBarHelper
import ui.common.util.TimeUtils
import ui.common.util.ToastUtil

class WishEditActivity : BaseActivity() {

    companion object {

        /**
         * Shared hand-off slot between actionStart and this activity. The activity changes this
         * same object in place before it is stored, so the caller's reference sees the edits too.
         */
        var wishBean: WishItem? = null

        fun actionStart(activity: Activity, wishBean: WishItem) {
            this.wishBean = wishBean
            activity.startActivity(Intent(activity, WishEditActivity::class.java))
        }

    }

    private var mYear = 0
    private var mMonth = 0
    private var mDay = 0
    private var wishId = 0
    private var isEdit = false
    private var content: String? = ""
    private var complete = false
    /**
     * Backs the tag adapter. New tags are always inserted at index 0, so the "add" placeholder
     * stays at the end of the list.
     */
    private var tags = mutableListOf<String>()
    private var time = ""
    private val today = getCurrentDate()

    private var tagAdapter: WishTagAdapter? = null

    override fun setLayoutId(): Int {
        return R.layout.wish_activity_addwish
    }

    override fun initView(savedInstanceState: Bundle?) {

        StatusBarHelper.padTop(this, hqmkp)

        rwvd_bmoank.layoutManager = FlexboxLayoutManager(this)
        tagAdapter = WishTagAdapter(this, 1)
        rwvd_bmoank.adapter = tagAdapter

        // "add" is the placeholder item that opens the tag input dialog
        tags.add("add")
        tagAdapter?.setNewInstance(tags)

        tagAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.qhik_xxjil ->
                    tagAdapter?.removeAt(position)

                R.id.wxb -> {
                    if (tags[position] == "add") {
                        TagInputDialog(this).apply {
                            setOnSureListener(object : TagInputDialog.OnClickListener {
                                override fun sure(tag: String) {
                                    // The tag goes in front of the placeholder, which shifts every
                                    // position, so the whole list is refreshed rather than one
                                    // item.
                                    tags.add(0, tag)
                                    tagAdapter?.notifyDataSetChanged()
                                }
                            })
                        }.show()
                    }
                }
            }
        }

        vsntb_xobwdp.setOnClickListener { finish() }

        // The radio choice only sets complete. In toAddWish, complete decides whether the picked
        // date is saved or replaced with zeros. xawsan is shown only while the complete option is
        // checked.
        vvch.setOnCheckedChangeListener { group, checkedId ->

            when (checkedId) {
                R.id.qune -> {
                    xawsan.visibility = View.GONE
                    complete = false
                }

                R.id.iagunh_tospnl -> {
                    xawsan.visibility = View.VISIBLE
                    complete = true
                }
            }

        }

        ClickBinder.bind(pgekc_otpx, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // The picker opens at the current mYear/mMonth/mDay, so reopening it starts from
                // the last pick. The label is not zero-padded: month 3, day 5 shows as "-3-5".
                DateSelectDialog(this@WishEditActivity, mYear, mMonth, mDay).apply {
                    setOnSureListener(object : DateSelectDialog.OnClickListener {
                        override fun sure(year: Int, month: Int, day: Int) {
                            mYear = year
                            mMonth = month
                            mDay = day
                            pgekc_otpx.text = "$mYear-$mMonth-$mDay"
                        }
                    })
                }.show()
            }
        })

        ClickBinder.bind(wvgdrx_oaczm, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                SelectQuitDialog(this@WishEditActivity).apply {
                    setOnSelectButtonListener(object : SelectQuitDialog.OnSelectQuitListener {
                        override fun sure() {
                            // With no bean held, nothing is deleted, but the toast still shows and
                            // the screen still closes.
                            wishBean?.run {
                                WishStore.deleteWish(this)
                            }
                            ToastUtil.showToast("删除成功")
                            finish()
                        }
                    })
                }.show()
            }
        })

        ClickBinder.bind(lzvje, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                saveWish()
            }
        })

    }

    override fun initData() {
        // After the process is restarted no wish is handed over, so the screen closes.
        if (wishBean == null) {
            finish()
            return
        }

        if (wishBean?.id == 0) {
            isEdit = false
            zqnoy.text = "记录心愿"
            // Example: with three stored wishes and a stored counter of 7, the new wish gets id 8.
            // With no stored wishes the counter is ignored and the id is 1.
            wishId = if (WishStore.getWishList().size == 0) 1 else getWishId() + 1
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
            time = simpleDateFormat.format(TimeUtils.getCurrentTime())
            bisyoz_vklbhhs.text = "写于$time"
            // The first three entries of today seed the date as year, month and day. Index 2 must
            // exist.
            mYear = today!![0]
            mMonth = today[1]
            mDay = today[2]
        } else {
            isEdit = true
            zqnoy.text = "编辑心愿"
            wishId = wishBean?.id ?: 0
            time = wishBean?.time.toString()
            bisyoz_vklbhhs.text = time
            content = wishBean?.content
            acdn_hkcrvh.setText(content)
            val tempTag = wishBean?.tags
            if (tempTag != null && tempTag.isNotEmpty()) {
                // Stored tags are put at the front, ahead of any "add" placeholder already in the
                // list.
                tags.addAll(0, tempTag)
            }
            // The !! here and on the date lines throws if the bean lacks these values.
            complete = wishBean?.complete!!

            // A stored 0 means no date was kept, because toAddWish writes zeros for wishes that
            // are not complete. In that case the picker starts from today.
            mYear = if (wishBean?.mYear!! != 0) wishBean?.mYear!! else today!![0]
            mMonth = if (wishBean?.mMonth!! != 0) wishBean?.mMonth!! else today!![1]
            mDay = if (wishBean?.mMonth!! != 0) wishBean?.mDay!! else today!![2]

            pgekc_otpx.text = "$mYear-$mMonth-$mDay"
            xqgl.visibility = View.VISIBLE

            if (complete) {
                iagunh_tospnl.isChecked = true
                qune.isChecked = false
                xawsan.visibility = View.VISIBLE
            } else {
                iagunh_tospnl.isChecked = false
                qune.isChecked = true
            }

            wvgdrx_oaczm.visibility = View.VISIBLE

        }

    }

    private fun saveWish() {

        // Only an empty field is rejected; text made of spaces passes and is saved as is.
        if (TextUtils.isEmpty(acdn_hkcrvh.text.toString())) {
            Toast.makeText(this, "愿望内容不能为空~", Toast.LENGTH_SHORT).show()
        } else {
            toAddWish()
        }

    }

    private fun toAddWish() {
        // A new wish's id is persisted before the insert so that the next new wish gets the
        // following number. Edits keep the stored id.
        if (!isEdit) setWishId(wishId)
        // Drops the placeholder so it is never saved as a tag. The bean then holds this same list
        // object.
        tags.remove("add")
        wishBean?.id = wishId
        wishBean?.time = time
        wishBean?.content = acdn_hkcrvh.text.toString()
        wishBean?.tags = tags
        wishBean?.complete = complete

        if (complete) {
            wishBean?.mYear = mYear
            wishBean?.mMonth = mMonth
            wishBean?.mDay = mDay
        } else {
            wishBean?.mYear = 0
            wishBean?.mMonth = 0
            wishBean?.mDay = 0
        }

        // The branch follows isEdit from initData, not the bean's current id, because that id was
        // just overwritten above.
        wishBean?.let {
            if (isEdit) {
                WishStore.updateWish(it)
            } else {
                WishStore.insertWish(it)
            }
        }

        finish()

    }

    fun getWishId(): Int {
        // Returns the last id handed out, stored under "wish_id". For a new wish, toAddWish writes
        // the new value back before the insert.
        return AgreementUrls.getInt("wish_id")
    }

    fun setWishId(id: Int) {
        AgreementUrls.putInt("wish_id", id)
    }

}
