/*
 * Binds a sectioned bill list. Items whose isHeader is true go through convertHeader into
 * item_bill_day, and all others go through convert into item_bill_row. Headers show the day's date
 * with its expense (支出) and income (收入) totals. Bill rows load an icon looked up from the bill
 * name with Glide, then show the name, a tag-and-remark line and a signed amount.
 */
package com.elvavia.amnfmsg.acoaioskg.adakemsg

import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import app.tag.ui.dialog.TagCache
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillListItem
import com.xy.powersave.wishess.R

/** The month's bills: a header per day (with its reload button) followed by that day's bills (with a delete button). */
class BillDetailAdapter(private val activity: FragmentActivity, data: MutableList<BillListItem>) :
    BaseSectionQuickAdapter<BillListItem, BaseViewHolder>(R.layout.item_bill_day, R.layout.item_bill_row, data) {

    /**
     * Registering both ids makes the adapter report taps on those views to its child-click
     * listener; views left out here report nothing.
     */
    init {
        addChildClickViewIds(R.id.lvamrtlw, R.id.pvlgm)
    }

    override fun convertHeader(helper: BaseViewHolder, item: BillListItem) {
        // A header item must have been built with the day constructor of BillListItem, or this !!
        // throws.
        val day = item.dailyBillDetail!!
        helper.setText(R.id.bill_day_date, day.billDate)
            .setText(R.id.bill_day_total, "支出 ${day.expenditureAmount}  收入 ${day.incomeAmount}")
    }

    override fun convert(holder: BaseViewHolder, item: BillListItem) {
        val bill = item.userAccountBook!!
        Glide.with(activity).load(TagCache.getIconRes(bill.billName.orEmpty())).into(holder.getView<ImageView>(R.id.bill_row_icon))
        // The remark line joins the tag and the remarks that are non-empty, with one space between
        // them: tag "food" and remarks "" give "food". billType 1 adds "+" and any other value
        // adds "-", so type 2 with "12.50" shows "-12.50".
        holder.setText(R.id.bill_row_name, bill.billName)
            .setText(R.id.bill_row_remark, listOfNotNull(bill.tagName, bill.remarks).filter { it.isNotEmpty() }.joinToString(" "))
            .setText(R.id.bill_row_amount, (if (bill.billType == 1) "+" else "-") + bill.billAmount)
    }
}
