/*
 * Shows one bill's details, taken from the launching intent's extras, and lets the user edit or
 * delete that bill. initView copies the extras into the public read-only fields and renders them
 * with refreshUi, and initData then wires the back, edit and delete buttons. An edit opens
 * BillEditActivity and returns a BillBean through onActivityResult, which overwrites the fields
 * and renders again. A delete goes to the server when a network is available; otherwise it removes
 * the bill from the month list cached in TagCache and lowers the stored totals. Both delete paths
 * and a returned edit post BillChangedEvent(100), and both delete paths then finish the screen.
 */
package com.daltavo.app.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.common.ui.ToastUtil
import common.net.util.ServiceBuilder
import app.tag.ui.dialog.TagCache
import app.tag.ui.dialog.select.DeleteDialog
import ui.common.util.AgreementUrls
import ui.common.util.ClickBinder
import ui.common.util.StatusBarHelper
import com.common.app.NetworkUtils
import ui.common.util.ToastUtil as ToastUtils
import com.bumptech.glide.Glide
import com.app.ui.base.BaseActivity
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillBean
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillChangedEvent
import com.umeng.analytics.MobclickAgent
import com.xy.powersave.wishess.R
import java.math.BigDecimal
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BillDetailActivity : BaseActivity() {
    /**
     * dailyBillId and billId locate the bill in the cached data: the first matches a day detail's
     * id and the second matches a bill inside that day's userAccountBooks. Both are 0 when the
     * extra is absent.
     */
    var dailyBillId: Long=0
        private set
    var billId: Long=0
        private set
    /**
     * Defaults to 2 when the extra is absent. It is read from the intent and forwarded to the
     * editor unchanged.
     */
    private var billType: Int=2
    var billDate: String?=null
        private set
    var billName: String?=null
        private set
    var billAmount: String=""
        private set
    var remarks: String?=null
        private set
    var tagName: String?=null
        private set
    var billTypeName: String=""
        private set
    var accountType: String?=null
        private set
    /**
     * Stays "" unless a chooseMonth extra is supplied. Offline deletion compares it with each
     * cached item's date to find the month to edit.
     */
    var chooseMonth: String=""
    override fun setLayoutId(): Int =R.layout.activity_detail_bill

    override fun initView(savedInstanceState: Bundle?) {
        ToastUtil.showAd(this,findViewById<FrameLayout>(R.id.yeqlwxu))
        AgreementUrls.put("bill_native", true)
        // EventBus.register throws unless the class declares at least one @Subscribe method, which
        // onEvent provides. onDestroy unregisters it.
        EventBus.getDefault().register(this)
        StatusBarHelper.padTop(this,findViewById<LinearLayout>(R.id.qbaeyvk))
        MobclickAgent.onEvent(this, "billDetails")
         billId=intent.getLongExtra("billId",0)
         billType=intent.getIntExtra("billType",2)
         // billTypeName and billAmount are required extras: if either is missing, the !! throws a
         // NullPointerException before the screen renders.
         billTypeName=intent.getStringExtra("billTypeName")!!
         billName=intent.getStringExtra("billName")
         billAmount=intent.getStringExtra("billAmount")!!
         billDate=intent.getStringExtra("billDate")
         remarks=intent.getStringExtra("remarks")
         tagName=intent.getStringExtra("tagName")
         accountType=intent.getStringExtra("accountType")
         dailyBillId=intent.getLongExtra("dailyBillId",0)
        val chooseMonthExtra=intent.getStringExtra("chooseMonth")
        if (chooseMonthExtra!=null){
            chooseMonth=chooseMonthExtra
        }
        // Must run after every field is loaded, because refreshUi reads them and dereferences
        // billName with !!.
        refreshUi()
    }

    override fun initData() {
        findViewById<ImageView>(R.id.vsntb_xobwdp).setOnClickListener {
            finish()
        }
        // The editor receives the same extras this screen was opened with, plus isAppend. The
        // returned BillBean is then handled in onActivityResult.
        ClickBinder.bind(findViewById<TextView>(R.id.vhrprqp_wpzm), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                ToastUtil.showDialog(this@BillDetailActivity) {
                    MobclickAgent.onEvent(this@BillDetailActivity, "editBill")
                    val intent = Intent(this@BillDetailActivity, BillEditActivity::class.java)
                    intent.putExtra("isAppend", 2)
                    intent.putExtra("billId", billId)
                    intent.putExtra("dailyBillId", dailyBillId)
                    intent.putExtra("billTypeName", billTypeName)
                    intent.putExtra("billName", billName)
                    intent.putExtra("billAmount", billAmount)
                    intent.putExtra("billDate", billDate)
                    intent.putExtra("billType", billType)
                    intent.putExtra("remarks", remarks)
                    intent.putExtra("tagName", tagName)
                    intent.putExtra("chooseMonth", chooseMonth)
                    intent.putExtra("accountType", accountType)
                    // Request code 100 is the only code onActivityResult acts on.
                    startActivityForResult(intent, 100)
                }
            }
        })
        ClickBinder.bind(findViewById<TextView>(R.id.wvgdrx_oaczm), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                ToastUtil.showDialog(this@BillDetailActivity) {
                    // Deletion runs only once the user confirms in DeleteDialog, through its
                    // delete callback.
                    val dialog = DeleteDialog(this@BillDetailActivity)
                    dialog.setListener(object : DeleteDialog.DeleteListener {
                        override fun delete() {
                            MobclickAgent.onEvent(this@BillDetailActivity, "deleteBill")
                            // deleteBill checks connectivity again through NetworkUtils. If that
                            // second check fails, it shows a failure toast and does not fall back
                            // to the cache.
                            if (ToastUtil.isNetworkAvailable()) {
                                deleteBill(billId)
                            } else {
                                // Offline: remove the bill from the cached month data and update the totals
                                TagCache.getBillItems()?.let {
                                    // billRemoved keeps later cached items with the same month
                                    // date from being searched again after the bill has been taken
                                    // out once.
                                    var billRemoved = false
                                    for (dayItem in it) {
                                        if (chooseMonth == dayItem.date) {
                                            if (!billRemoved) {
                                                // The !! assumes every matching month item carries
                                                // its bill bean and detail list; a null here throws
                                                // a NullPointerException.
                                                val jzHomeBillBean = dayItem.jzHomeBillBean!!
                                                val detailList =
                                                    jzHomeBillBean.dailyBillDetailList!!
                                                var removed=false
                                                for (billDetailBean in detailList) {
                                                    // removed stays true once the bill is gone, so
                                                    // later details with the same dailyBillId are
                                                    // skipped.
                                                    if (billDetailBean.id == dailyBillId && !removed) {
                                                        val userAccountBooks =
                                                            billDetailBean.userAccountBooks!!

                                                        for (bill in userAccountBooks) {
                                                            if (bill.id == billId && !removed) {
                                                                // Only the exact text "收入" takes the income branch,
                                                                // and any other type name lowers the expenditure
                                                                // amounts. For example, with incomeAmount "300.50"
                                                                // and billAmount "100.25", the day's income becomes
                                                                // "200.25", and the month total drops by the same
                                                                // 100.25. Each amount must parse as a decimal
                                                                // string, or the BigDecimal constructor throws
                                                                // NumberFormatException.
                                                                if (billTypeName == "收入") {
                                                                    billDetailBean.incomeAmount =
                                                                        BigDecimal(billDetailBean.incomeAmount)
                                                                            .subtract(
                                                                                BigDecimal(
                                                                                    billAmount
                                                                                )
                                                                            ).toString()
                                                                    jzHomeBillBean.totalIncomeAmount =
                                                                        BigDecimal(jzHomeBillBean.totalIncomeAmount)
                                                                            .subtract(
                                                                                BigDecimal(
                                                                                    billAmount
                                                                                )
                                                                            ).toString()

                                                                } else {
                                                                    billDetailBean.expenditureAmount =
                                                                        BigDecimal(billDetailBean.expenditureAmount)
                                                                            .subtract(
                                                                                BigDecimal(
                                                                                    billAmount
                                                                                )
                                                                            ).toString()
                                                                    jzHomeBillBean.totalExpenditureAmount =
                                                                        BigDecimal(jzHomeBillBean.totalExpenditureAmount)
                                                                            .subtract(
                                                                                BigDecimal(
                                                                                    billAmount
                                                                                )
                                                                            ).toString()

                                                                }
                                                                // Both flags are set before the removal so that
                                                                // neither the day loop nor the month loop matches
                                                                // again.
                                                                removed = true
                                                                billRemoved = true
                                                                userAccountBooks.remove(bill)
                                                                // Breaking right after removing from
                                                                // userAccountBooks ends the loop over that list, so
                                                                // it is not advanced after being modified.
                                                                break
                                                            }
                                                        }

                                                        // When the day has no bills left, the whole day
                                                        // entry is dropped. The break is needed because
                                                        // iterating detailList again after the remove would
                                                        // throw ConcurrentModificationException.
                                                        if (userAccountBooks.size == 0) {
                                                            detailList.remove(billDetailBean)
                                                            break
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // The edited list is written back only when getBillItems
                                    // returned non-null. If it returned null, the whole block is
                                    // skipped: no toast, no event and the screen stays open.
                                    TagCache.setBillItems(it)
                                    ToastUtils.showToast("删除成功");
                                    EventBus.getDefault().post(BillChangedEvent(100))
                                    finish()
                                }
                            }
                        }
                    })
                    dialog.show()
                }
            }
        })

    }

    /**
     * The result is applied only for request code 100 with non-null data. resultCode is not
     * checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && data != null) {
            // The cast throws a ClassCastException or NullPointerException if the extra is missing
            // or is not a BillBean.
            val singleBillBean = data.getSerializableExtra("singleBillBean") as BillBean
            // A billType of 1 maps to "收入"; every other value maps to "支出". This is the same text
            // the offline delete path compares against.
            billTypeName =
                if (singleBillBean.billType != 1) "支出"
                else "收入"
            billId = singleBillBean.id.toLong()
            billName = singleBillBean.billName
            billAmount = singleBillBean.billAmount.toString()
            billDate = singleBillBean.billDate
            remarks = singleBillBean.remarks
            tagName = singleBillBean.tagName
            chooseMonth = singleBillBean.chooseMonth
            dailyBillId = singleBillBean.dailyBillId.toLong()
            // The stored booksType number is turned into a display name here, so accountType holds
            // a name and not the raw number.
            accountType= getAccountTypeName(singleBillBean.booksType)
            EventBus.getDefault().post(BillChangedEvent(100))
            refreshUi()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the job stops a pending delete from toasting, posting or calling finish after
        // the activity is gone.
        deleteJob?.cancel()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread for each posted BillChangedEvent, including those this activity
     * posts itself, while it is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BillChangedEvent)
    {
        val tag = event.tag
    }
    override fun onPause() {
        super.onPause()
        AgreementUrls.put("isFirst", true)

    }
    private var deleteJob: Job? = null


    private fun deleteBill(id: Long){
        if (NetworkUtils.isConnected()) {
            // The coroutine runs on the main dispatcher and its Job is kept in deleteJob so that
            // onDestroy can cancel it.
            deleteJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val result =
                        ServiceBuilder(2).create()
                            .deleteBill(
                                id
                            )
                    dismissProgressDialog()
                    // Code 200 means success. Any other code is checked for login expiry first,
                    // and otherwise the server's message is shown as a toast.
                    if (result.code == 200) {
                        ToastUtils.showToast("删除成功");
                        EventBus.getDefault().post(BillChangedEvent(100))
                        finish()
                    } else if (ToastUtil.isLoginExpired(
                            result.code,
                            result.message
                        )
                    ) {
                        // The screen stays open after login expiry; only the stored login values
                        // are cleared.
                        showLoginExpired()
                    } else {
                        ToastUtils.showToast(result.message)
                    }

                } catch (e: Exception) {
                    // Rethrowing CancellationException lets cancellation from onDestroy end the
                    // coroutine instead of being shown as an error toast.
                    if (e is CancellationException) throw e
                    dismissProgressDialog()
                    ToastUtils.showToast(e.toString())
                }
            }
        } else {
            // Reached when NetworkUtils reports no connection. No request is made and only a
            // failure toast is shown.
            dismissProgressDialog()
            ToastUtils.showToast("网络连接失败")
        }
    }

    /**
     * Clears the stored token, login flag and phone in AgreementUrls, then tells the user to log
     * in again.
     */
    private fun showLoginExpired(){
        AgreementUrls.put("login_token", "")
        AgreementUrls.put("is_login", false)
        AgreementUrls.put("login_phone", "")
        ToastUtils.showToast("登录失效，请重新登录")
    }
    /**
     * Can be called again after an edit. Each call rewrites the amount, name, date and icon; the
     * icon is looked up from billName, so billName must not be null.
     */
    fun refreshUi(){
        this.findViewById<TextView>(R.id.rfdgg).text=billAmount
        this.findViewById<TextView>(R.id.bxqn_srem).text=billName
        this.findViewById<TextView>(R.id.gexse_biivoom).text=billDate
        Glide.with(this).load(TagCache.getIconRes(billName!!)).into(this.findViewById<ImageView>(R.id.hjge_nizf))
        // The tag and remark views are hidden first and re-shown only when a value is present, so
        // a value cleared by an edit is not left on screen.
        this.findViewById<TextView>(R.id.vjuur_pqsx).visibility=View.GONE
        this.findViewById<TextView>(R.id.tjfaiow_jnksfgt).visibility=View.GONE
        // When both remarks and tagName are empty, the container's visibility is left unchanged.
        // This method only ever makes it visible and never hides it.
        if (remarks.isNullOrEmpty() && tagName.isNullOrEmpty() ){
        }else{
            this.findViewById<LinearLayout>(R.id.cnwcmx).visibility=View.VISIBLE
            if (!tagName.isNullOrEmpty()){
                this.findViewById<TextView>(R.id.vjuur_pqsx).visibility=View.VISIBLE
                this.findViewById<TextView>(R.id.vjuur_pqsx).text=tagName
            }
            if (!remarks.isNullOrEmpty()){
                this.findViewById<TextView>(R.id.tjfaiow_jnksfgt).visibility=View.VISIBLE
                this.findViewById<TextView>(R.id.tjfaiow_jnksfgt).text=remarks
            }
        }

    }

    /**
     * Maps a books type number to its display name. For example, 3 returns "宠物账本", and any value
     * outside 2 to 6, such as 1 or 7, returns "标准账本".
     */
    fun getAccountTypeName(booksType: Int): String? {
        when(booksType){
            2->{
                return "日常账本"
            }
            3->{
                return "宠物账本"
            }
            4->{
                return "生意账本"
            }
            5->{
                return "家庭账本"
            }
            6->{
                return "理财账本"
            }
            else->{
                return "标准账本"
            }

        }
    }


}
