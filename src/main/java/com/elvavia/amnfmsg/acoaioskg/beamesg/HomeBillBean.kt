/*
 * Gson reads the month from getMonthBill and a single day from getDayBills. Every constructor
 * parameter has a default, so Kotlin emits a no-arg constructor, and fields the server omits keep
 * "0.00" or an empty list; an explicit null still overwrites them.
 */
package com.elvavia.amnfmsg.acoaioskg.beamesg

/** The bills of one month grouped by day, with day and month totals. */
class HomeBillBean(
    var totalIncomeAmount: String = "0.00",
    var totalExpenditureAmount: String = "0.00",
    var dailyBillDetailList: MutableList<DailyBillDetail>? = ArrayList()
) {
    /** One day; [id] is the day as yyyyMMdd. */
    class DailyBillDetail(
        var id: Long = 0,
        var billDate: String? = null,
        var incomeAmount: String = "0.00",
        var expenditureAmount: String = "0.00",
        var userAccountBooks: MutableList<UserAccountBook>? = ArrayList()
    )

    class UserAccountBook(
        var id: Long = 0,
        var dailyBillId: Long = 0,
        var billAmount: String = "0",
        var billName: String? = null,
        var billDate: String? = null,
        var billType: Int = 2,
        var booksType: Int = 1,
        var remarks: String? = null,
        var tagName: String? = null
    ) {
        /**
         * billType 1 reads 收入 (income); any other value, including the default 2, reads 支出
         * (expense).
         */
        val billTypeName: String get() = if (billType == 1) "收入" else "支出"
    }
}
