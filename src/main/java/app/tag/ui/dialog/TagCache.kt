/*
 * Keeps logged-out bills as a list of month entries, serialized as one whole list under the key
 * local_bills. Every read parses the full list again, so changes to a returned list persist only
 * through setBillItems, and saveBill rewrites everything. Within a month, days are ordered newest
 * first by a yyyyMMdd id, and so are the bills within each day. Day and month income and expense
 * totals are kept as decimal strings.
 */
package app.tag.ui.dialog

import com.daltavo.app.activity.BillEditActivity
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillBean
import com.elvavia.amnfmsg.acoaioskg.beamesg.HomeBillBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tagapp.feature.label.bean.TagBean
import com.xy.powersave.wishess.R
import java.math.BigDecimal
import ui.common.util.AgreementUrls

/**
 * The offline bill book kept while logged out: one entry per
 * month and account book, stored as JSON in the preferences file.
 */
object TagCache {
    /** [date] is "yyyy-MM", [billType] the account book (1 the standard book), [jzHomeBillBean] that month's bills. */
    class MonthEntry(var date: String? = null, var billType: Int = 1, var jzHomeBillBean: HomeBillBean? = null)

    private const val KEY = "local_bills"

    /**
     * An empty stored string gives null; anything else is parsed afresh by Gson on every call.
     */
    fun getBillItems(): MutableList<MonthEntry>? = AgreementUrls.getString(KEY).takeIf { it.isNotEmpty() }
        ?.let { Gson().fromJson(it, object : TypeToken<MutableList<MonthEntry>>() {}.type) }

    fun setBillItems(list: MutableList<MonthEntry>) = AgreementUrls.put(KEY, Gson().toJson(list))

    fun billList() = getBillItems() ?: mutableListOf()

    /** Stores [bill] in its month and day (updating the totals); an edited bill is first taken out of [oldMonth]. */
    fun saveBill(bill: BillBean, oldMonth: String?) {
        val entries = getBillItems() ?: mutableListOf()
        if (oldMonth != null) {
            // Only the month is matched, so the old copy is searched for in every account book of
            // that month. Its amount is subtracted before it is removed: for example, a 30 income
            // bill adds -30 to both the day and month income.
            entries.filter { it.date == oldMonth }.forEach { entry ->
                val month = entry.jzHomeBillBean!!
                for (day in month.dailyBillDetailList!!) {
                    val old = day.userAccountBooks!!.find { it.id == bill.id } ?: continue
                    add(month, day, old.billType, BigDecimal(old.billAmount).negate())
                    day.userAccountBooks!!.remove(old)
                    // A day left with no bills is dropped, but the month entry stays even when it
                    // becomes empty. The break right after this stops the for loop before its
                    // iterator meets the changed list.
                    if (day.userAccountBooks!!.isEmpty()) month.dailyBillDetailList!!.remove(day)
                    break
                }
            }
        }
        val date = bill.billDate!!
        bill.chooseMonth = date.take(7)
        // Strips the dashes from yyyy-MM-dd, so the day id is the number yyyyMMdd and a larger id
        // means a later day.
        bill.dailyBillId = date.replace("-", "").toLong()
        // A new bill (id 0) takes the current time in milliseconds as its id.
        if (bill.id == 0L) bill.id = System.currentTimeMillis()
        val entry = entries.find { it.date == bill.chooseMonth && it.billType == bill.booksType }
            ?: MonthEntry(bill.chooseMonth, bill.booksType, HomeBillBean()).also { entries.add(it) }
        val month = entry.jzHomeBillBean!!
        val day = month.dailyBillDetailList!!.find { it.id == bill.dailyBillId }
            ?: HomeBillBean.DailyBillDetail(bill.dailyBillId, date).also { month.dailyBillDetailList!!.add(it) }
        // Sorting by the yyyyMMdd id keeps the newest day first, including after a new day has
        // been appended at the end.
        month.dailyBillDetailList!!.sortByDescending { it.id }
        day.userAccountBooks!!.add(0, HomeBillBean.UserAccountBook(bill.id, bill.dailyBillId, bill.billAmount, bill.billName,
            date, bill.billType, bill.booksType, bill.remarks, bill.tagName))
        add(month, day, bill.billType, BigDecimal(bill.billAmount))
        setBillItems(entries)
    }

    private fun add(month: HomeBillBean, day: HomeBillBean.DailyBillDetail, billType: Int, amount: BigDecimal) {
        // billType 1 counts as income and any other value as expense. Amounts are added as
        // BigDecimal and stored back as strings, so "10.5" plus 2 gives "12.5".
        if (billType == 1) {
            day.incomeAmount = BigDecimal(day.incomeAmount).add(amount).toString()
            month.totalIncomeAmount = BigDecimal(month.totalIncomeAmount).add(amount).toString()
        } else {
            day.expenditureAmount = BigDecimal(day.expenditureAmount).add(amount).toString()
            month.totalExpenditureAmount = BigDecimal(month.totalExpenditureAmount).add(amount).toString()
        }
    }

    /** The tags used by the cached bills. */
    fun getTags(): List<TagBean> = getBillItems().orEmpty().flatMap { it.jzHomeBillBean?.dailyBillDetailList.orEmpty() }
        .flatMap { it.userAccountBooks.orEmpty() }.mapNotNull { it.tagName?.takeIf(String::isNotEmpty) }.distinct().map { TagBean(it) }

    /** The icon of a bill category, by its name. */
    fun getIconRes(billName: String): Int = (BillEditActivity.expenseCategories + BillEditActivity.incomeCategories)
        .find { it.billName == billName }?.billIconSelect ?: R.drawable.bill_cat_other
}
