/*
 * Opens the bill detail screen for one row of the statistics fragment's visible bill list, acting
 * as a no-argument callback bound to that row's position. It copies the row's account-book fields
 * into intent extras and starts the activity for a result.
 */
package com.daltavo.app.activity

import android.content.Intent

class BillDetailClickLambda(
    private val fragment: BillStatisticsFragment,
    private val position: Int,
) : () -> Unit {
    /**
     * Calling the object as a function runs onClick.
     */
    override fun invoke() {
        onClick()
    }

    fun onClick() {
        // The list is read at click time, so position must still be in range or this throws.
        val item = fragment.visibleBillItems[position]
        val userAccountBook = item.userAccountBook
        // Rows without an account-book entry do nothing when clicked.
        if (userAccountBook != null) {
            val intent = Intent(fragment.context, BillDetailActivity::class.java)
            intent.putExtra("billId", userAccountBook.id)
            intent.putExtra("accountType", "\u6807\u51c6\u8d26\u672c")
            intent.putExtra("dailyBillId", userAccountBook.dailyBillId)
            intent.putExtra("billTypeName", userAccountBook.billTypeName)
            intent.putExtra("billName", userAccountBook.billName)
            intent.putExtra("billAmount", userAccountBook.billAmount.toString())
            intent.putExtra("billDate", userAccountBook.billDate)
            intent.putExtra("remarks", userAccountBook.remarks)
            intent.putExtra("tagName", userAccountBook.tagName)
            intent.putExtra("billType", userAccountBook.billType)
            val month = fragment.selectedMonth
            // Pads the month to two digits, e.g. 3 gives "-03" and 11 gives "-11". Throws if
            // selectedMonth is null.
            intent.putExtra("chooseMonth", fragment.selectedYear.toString() + "-" + (if (month!! < 10) "0$month" else month))
            // Request code 100 lets the fragment match this screen's result when it returns.
            fragment.startActivityForResult(intent, 100)
        }
    }
}
