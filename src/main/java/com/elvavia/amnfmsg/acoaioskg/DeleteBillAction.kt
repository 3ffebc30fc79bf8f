/*
 * Deletes one entry from the bill statistics list when invoked as a no-argument callback. The
 * item's shape decides whether a whole day's detail or a single account-book record is removed.
 * When the device is connected, the deletion goes to the fragment's own request method. Offline,
 * the cached list from TagCache is edited in place, the month and day totals are reduced with
 * BigDecimal, and the list is written back. The fragment's load flags are then cleared before
 * showLocalBills is called.
 */
package com.elvavia.amnfmsg.acoaioskg

import com.daltavo.app.activity.BillStatisticsFragment
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillListItem
import com.umeng.analytics.MobclickAgent
import app.tag.ui.dialog.TagCache
import com.common.app.NetworkUtils
import java.math.BigDecimal

/**
 * position indexes fragment.visibleBillItems and is read only when the action runs, so it must
 * still fit that list at invocation time.
 */
class DeleteBillAction(
    private val fragment: BillStatisticsFragment,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        MobclickAgent.onEvent(fragment.activity, "deleteBill")
        val billItem = fragment.visibleBillItems[position]
        // An item carrying dailyBillDetail deletes that whole day; any other item is treated as a
        // single record, whose userAccountBook must then be non-null or the !! there throws.
        if (billItem.dailyBillDetail != null) {
            deleteDailyBillDetail(billItem)
        } else {
            deleteUserAccountBook(billItem)
        }
    }

    private fun deleteDailyBillDetail(billItem: BillListItem) {
        val dailyBillDetail = billItem.dailyBillDetail!!
        val dailyBillId = dailyBillDetail.id
        if (NetworkUtils.isConnected()) {
            fragment.deleteDay(dailyBillId)
        } else {
            // Offline: remove the entry from the cached bills of the shown month and adjust the totals
            val billItems = TagCache.getBillItems()
            // A null cache skips the whole offline branch, refresh included.
            billItems?.let { billList ->
                var hasChanged = false
                for (item in billList) {
                    val year = fragment.selectedYear
                    val billMonth = fragment.selectedMonth
                    // Builds "<year>-MM" with the month zero-padded, so 3 becomes "03" and 11
                    // stays "11"; a null selectedMonth throws.
                    val billDate = "$year-${if (billMonth!! < 10) "0$billMonth" else billMonth}"
                    // hasChanged lets only the first matching month entry and the first matching
                    // day be edited; later matches are left alone.
                    if (billDate == item.date && !hasChanged) {
                        val jzHomeBillBean = item.jzHomeBillBean!!
                        val detailList = jzHomeBillBean.dailyBillDetailList
                        val totalIncomeAmount = jzHomeBillBean.totalIncomeAmount
                        val totalExpenditureAmount = jzHomeBillBean.totalExpenditureAmount
                        for (detail in detailList!!) {
                            if (detail.id == dailyBillId && !hasChanged) {
                                val incomeAmount = detail.incomeAmount
                                val expenditureAmount = detail.expenditureAmount
                                // Example: a month income total of "120.50" minus a day income of
                                // "20.00" gives "100.50"; BigDecimal keeps the decimal digits
                                // exact, and an amount that does not parse as a number throws
                                // NumberFormatException.
                                val decimalIncome = BigDecimal(totalIncomeAmount)
                                val incomeResult = decimalIncome.subtract(BigDecimal(incomeAmount))
                                    .toString()
                                jzHomeBillBean.totalIncomeAmount = incomeResult
                                val decimalExpenditure = BigDecimal(totalExpenditureAmount)
                                val expenditureResult = decimalExpenditure.subtract(BigDecimal(expenditureAmount))
                                    .toString()
                                jzHomeBillBean.totalExpenditureAmount = expenditureResult
                                // Removing from detailList inside its own loop holds only because
                                // the loop breaks right after.
                                detailList.remove(detail)
                                hasChanged = true
                                break
                            }
                        }
                    }
                }
                // The list is written back even when nothing matched, and both flags are reset
                // before showLocalBills is called.
                TagCache.setBillItems(billList)
                fragment.dataLoaded = false
                fragment.loadingFlag = false
                fragment.showLocalBills()
            }
        }
    }

    /**
     * A record is located by the selected month's date, then its day's dailyBillId, then its own
     * id; its amount comes off both the day and the month figure of the matching type.
     */
    private fun deleteUserAccountBook(billItem: BillListItem) {
        val userAccountBook = billItem.userAccountBook!!
        val billId = userAccountBook.id
        val dailyBillId = userAccountBook.dailyBillId
        val billAmount = userAccountBook.billAmount
        val billTypeName = userAccountBook.billTypeName
        if (NetworkUtils.isConnected()) {
            fragment.deleteBill(billId)
        } else {
            // Offline: remove the record from the cached day, drop the day once it is empty
            val billItems = TagCache.getBillItems()
            billItems?.let { billList ->
                var isDeleted = false
                for (item in billList) {
                    val year = fragment.selectedYear
                    val billMonth = fragment.selectedMonth
                    val billDate = "$year-${if (billMonth!! < 10) "0$billMonth" else billMonth}"
                    // isDeleted stops every loop level from acting on further matches once one
                    // record is gone.
                    if (billDate == item.date && !isDeleted) {
                        val jzHomeBillBean = item.jzHomeBillBean!!
                        val detailList = jzHomeBillBean.dailyBillDetailList!!
                        for (detail in detailList) {
                            if (detail.id == dailyBillId && !isDeleted) {
                                val accountBooks = detail.userAccountBooks!!
                                for (book in accountBooks) {
                                    if (book.id == billId && !isDeleted) {
                                        // When billTypeName equals the literal compared here, the
                                        // amount comes off income; any other name, null included,
                                        // reduces expenditure. Example: day expenditure "35.00"
                                        // minus a record of "15.00" leaves "20.00", and the month
                                        // total drops by 15.00 too.
                                        if ("收入" == billTypeName) {
                                            val incomeResult = BigDecimal(detail.incomeAmount)
                                                .subtract(BigDecimal(billAmount))
                                                .toString()
                                            detail.incomeAmount = incomeResult
                                            val homeIncome = BigDecimal(jzHomeBillBean.totalIncomeAmount)
                                                .subtract(BigDecimal(billAmount))
                                                .toString()
                                            jzHomeBillBean.totalIncomeAmount = homeIncome
                                        } else {
                                            val decimalExpenditure = BigDecimal(detail.expenditureAmount)
                                            val expenditureResult =
                                                decimalExpenditure.subtract(BigDecimal(billAmount))
                                                    .toString()
                                            detail.expenditureAmount = expenditureResult
                                            val totalExpenditure =
                                                BigDecimal(jzHomeBillBean.totalExpenditureAmount)
                                                    .subtract(BigDecimal(billAmount))
                                                    .toString()
                                            jzHomeBillBean.totalExpenditureAmount = totalExpenditure
                                        }
                                        // The break right after this removal keeps the loop from
                                        // advancing over the modified accountBooks list.
                                        accountBooks.remove(book)
                                        isDeleted = true
                                        break
                                    }
                                }
                                // Runs for each detail whose id matched, after its record scan; an
                                // emptied day is dropped from detailList and the break ends that
                                // scan at once.
                                if (accountBooks.size == 0) {
                                    detailList.remove(detail)
                                    break
                                }
                            }
                        }
                    }
                }
                TagCache.setBillItems(billList)
                fragment.dataLoaded = false
                fragment.loadingFlag = false
                fragment.showLocalBills()
            }
        }
    }
}
