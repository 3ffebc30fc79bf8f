/*
 * Builds a bill editor made of a keypad, a category strip for the current bill type, a date view
 * and a remark/tag row. initView reads the launch extras and fills the form. initData wires each
 * button to an action object that receives this activity. saveBillFromKeypad validates the amount
 * and builds a BillBean from the shown views and fields. It then either hands the bill to the
 * server work functions, or stores it offline and posts a change event.
 */
package com.daltavo.app.activity

import android.os.Bundle
import android.view.Gravity
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.tag.ui.dialog.TagCache
import app.tag.ui.dialog.select.DatePickerDialog
import app.tag.ui.dialog.select.SelectTagDialog
import com.app.ui.base.BaseActivity
import com.elvavia.amnfmsg.acoaioskg.DatePickerAction
import com.elvavia.amnfmsg.acoaioskg.ExpendClickAction
import com.elvavia.amnfmsg.acoaioskg.IncomeClickAction
import com.elvavia.amnfmsg.acoaioskg.KeypadSaveAction
import com.elvavia.amnfmsg.acoaioskg.RemarkTagChangeListener
import com.elvavia.amnfmsg.acoaioskg.SaveFromKeypadAction
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillBean
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillChangedEvent
import com.elvavia.amnfmsg.acoaioskg.createBillWork
import com.elvavia.amnfmsg.acoaioskg.editBillWork
import com.xy.powersave.wishess.R
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import ui.account.util.LoginHelper
import ui.common.util.AgreementUrls
import ui.common.util.StatusBarHelper
import ui.common.util.ToastUtil

/** One entry of the editor's category list; its name becomes the bill's billName. */
class Category(val billName: String, val billIconSelect: Int)

/**
 * Adds a bill, or edits the one BillDetailActivity hands over (isAppend 2 and the bill's extras).
 * Logged in, the bill goes to the server (createBillWork / editBillWork); otherwise into the offline
 * month cache. billName is read from the shown category, as the reset in the work functions sets it there.
 */
class BillEditActivity : BaseActivity() {
    /**
     * The last entry of both lists has the same name and icon, so a name-based icon lookup across
     * both lists gives the same result for it.
     */
    companion object {
        val expenseCategories = listOf(
            Category("餐饮", R.drawable.bill_cat_food), Category("购物", R.drawable.bill_cat_shop),
            Category("交通", R.drawable.bill_cat_traffic), Category("娱乐", R.drawable.bill_cat_fun),
            Category("其他", R.drawable.bill_cat_other)
        )
        val incomeCategories = listOf(
            Category("工资", R.drawable.bill_cat_salary), Category("奖金", R.drawable.bill_cat_bonus),
            Category("理财", R.drawable.bill_cat_finance), Category("其他", R.drawable.bill_cat_other)
        )
    }

    /** The account book (booksType); -1 is the standard book, 1. */
    var accountBook = -1
    /** The amount typed on the keypad. */
    var typedAmount = ""
    var firstInput = ""
    /** yyyy-MM-dd */
    var billDate = ""
    var datePickerDialog: DatePickerDialog? = null
    /**
     * Starts as the expense list and is swapped by the billType setter. showCategories always
     * shows the list's first item, so each list must be non-empty.
     */
    var categoryList = expenseCategories
    /** 2 expense, 1 income; switching shows that type's categories. */
    var billType = 2
        set(value) {
            // The setter rebuilds the category views through findViewById, so billType may only be
            // assigned after setContentView. The initial value 2 does not run the setter.
            field = value
            categoryList = if (value == 1) incomeCategories else expenseCategories
            showCategories()
        }
    private var remarks: String? = null
    private var tagName: String? = null
    private var isAppend = 0

    fun setRemarks(remarks: String?) {
        this.remarks = remarks
    }

    fun setTagName(tagName: String?) {
        this.tagName = tagName
    }

    override fun setLayoutId(): Int = R.layout.activity_bill_edit

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.padTop(this, findViewById<LinearLayout>(R.id.bill_edit_bar))
        val keypad = findViewById<GridLayout>(R.id.bill_edit_keypad)
        // Creates twelve keys in this order, each passing its character to pressKey.
        for (key in "123456789.0←") {
            keypad.addView(TextView(this).apply {
                text = key.toString()
                textSize = 22f
                gravity = Gravity.CENTER
                // Weight 1 with width 0 splits the row width evenly. The height is 52 dp, which is
                // 156 px at density 3.
                layoutParams = GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f))
                    .apply { width = 0; height = (resources.displayMetrics.density * 52).toInt() }
                setOnClickListener { pressKey(key) }
            })
        }
        // This must come before the edit branch, because the setter picks the category list that
        // the edit branch searches by name.
        billType = intent.getIntExtra("billType", 2)
        isAppend = intent.getIntExtra("isAppend", 0)
        // Defaults to today as yyyy-MM-dd when the caller gives no date.
        billDate = intent.getStringExtra("billDate") ?: SimpleDateFormat("yyyy-MM-dd").format(Date())
        findViewById<TextView>(R.id.gexse_biivoom).text = billDate
        if (isAppend == 2) {
            // If no category has the given name, the first one shown by the billType setter stays
            // selected.
            categoryList.find { it.billName == intent.getStringExtra("billName") }?.let { showCategory(it) }
            typedAmount = intent.getStringExtra("billAmount") ?: ""
            findViewById<TextView>(R.id.htpc).text = typedAmount
            // Applies the bill's remark and tag through the same listener the tag dialog confirms
            // with, using empty text for missing extras.
            RemarkTagChangeListener(this).onConfirm(intent.getStringExtra("remarks") ?: "", intent.getStringExtra("tagName") ?: "")
        }
    }

    /**
     * Each action object is built with this activity and run through its invoke operator on every
     * click.
     */
    override fun initData() {
        findViewById<TextView>(R.id.bill_edit_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.bill_edit_expense).setOnClickListener { ExpendClickAction(this)() }
        findViewById<TextView>(R.id.bill_edit_income).setOnClickListener { IncomeClickAction(this)() }
        findViewById<TextView>(R.id.gexse_biivoom).setOnClickListener { DatePickerAction(this)() }
        findViewById<TextView>(R.id.bill_edit_again).setOnClickListener { KeypadSaveAction(this)() }
        findViewById<TextView>(R.id.bill_edit_save).setOnClickListener { SaveFromKeypadAction(this)() }
        findViewById<TextView>(R.id.tjfaiow_jnksfgt).setOnClickListener {
            // The dialog hands back (first field, toggle row) = (remark, tag), as RemarkTagChangeListener takes them.
            SelectTagDialog(this, remarks, tagName).apply { setOnConfirmListener(RemarkTagChangeListener(this@BillEditActivity)) }.show()
        }
    }

    private fun pressKey(key: Char) {
        // For example: "" then 5 gives "5"; "0" then 7 gives "7"; "0" then . gives "0."; a second
        // . is ignored; ← on an empty amount leaves it empty.
        typedAmount = when {
            key == '←' -> typedAmount.dropLast(1)
            key == '.' && typedAmount.contains('.') -> typedAmount
            typedAmount == "0" && key != '.' -> key.toString()
            else -> typedAmount + key
        }
        // An empty amount displays as 0 while typedAmount itself stays empty.
        findViewById<TextView>(R.id.htpc).text = typedAmount.ifEmpty { "0" }
    }

    private fun showCategories() {
        val box = findViewById<LinearLayout>(R.id.bill_edit_categories)
        box.removeAllViews()
        for (category in categoryList) {
            box.addView(TextView(this).apply {
                text = category.billName
                gravity = Gravity.CENTER
                setPadding(24, 8, 24, 8)
                setCompoundDrawablesWithIntrinsicBounds(0, category.billIconSelect, 0, 0)
                setOnClickListener { showCategory(category) }
            })
        }
        // Switching type always resets the picked category to the first entry of the new list.
        showCategory(categoryList[0])
        findViewById<TextView>(R.id.bill_edit_expense).isSelected = billType != 1
        findViewById<TextView>(R.id.bill_edit_income).isSelected = billType == 1
    }

    private fun showCategory(category: Category) {
        findViewById<ImageView>(R.id.mzntu_fyflqbi).setImageResource(category.billIconSelect)
        findViewById<TextView>(R.id.bxqn_srem).text = category.billName
    }

    /** Type 2 saves and closes, type 1 saves and clears the form for the next bill. */
    fun saveBillFromKeypad(type: Int) {
        // Rejects amounts that cannot be parsed and amounts of zero: "" and "." parse to null,
        // "0.00" has signum 0, and "5." parses as 5.
        val amount = typedAmount.toBigDecimalOrNull()
        if (amount == null || amount.signum() == 0) {
            ToastUtil.showToast("请输入金额")
            return
        }
        // The work functions' reset clears the tag text but not these fields.
        val tagShown = findViewById<TextView>(R.id.tjfaiow_jnksfgt).text.isNotEmpty()
        // billId and dailyBillId come from the intent and are 0 for a new bill. A negative
        // accountBook falls back to book 1. toPlainString keeps the typed scale, so "1.50" stays
        // "1.50".
        val bill = BillBean(
            intent.getLongExtra("billId", 0), findViewById<TextView>(R.id.bxqn_srem).text.toString(), amount.toPlainString(),
            billDate, billType, if (accountBook < 0) 1 else accountBook, if (tagShown) remarks else null,
            if (tagShown) tagName else null, intent.getLongExtra("dailyBillId", 0), billDate.take(7)
        )
        if (LoginHelper.isLogin()) {
            // The server path returns here, and whether the screen closes or clears is left to the
            // work function, which receives type.
            CoroutineScope(Dispatchers.Main).launch {
                if (isAppend == 2) editBillWork(this@BillEditActivity, bill, type) else createBillWork(this@BillEditActivity, bill, type)
            }
            return
        }
        // In edit mode, the intent's chooseMonth tells TagCache which month holds the old copy to
        // remove; a new bill passes null.
        TagCache.saveBill(bill, if (isAppend == 2) intent.getStringExtra("chooseMonth") else null)
        EventBus.getDefault().post(BillChangedEvent(100))
        if (type == 2) {
            // Type 2 returns result code 100 with the saved bill under singleBillBean in the
            // launch intent, then closes.
            setResult(100, intent.putExtra("singleBillBean", bill))
            finish()
        } else {
            // Type 1 keeps the date, bill type and account book for the next entry, and clears the
            // amount, tag text and category.
            typedAmount = ""
            findViewById<TextView>(R.id.htpc).text = "0"
            findViewById<TextView>(R.id.tjfaiow_jnksfgt).text = ""
            showCategory(categoryList[0])
        }
    }

    fun onLoginExpired() {
        // Resets the stored token, login flag and phone, then asks the user to log in again.
        AgreementUrls.put("login_token", "")
        AgreementUrls.put("is_login", false)
        AgreementUrls.put("login_phone", "")
        ToastUtil.showToast("登录失效，请重新登录")
    }
}
