/*
 * Binds each statistics type row: its icon looked up by name, its name, its amount and its
 * percentage of the shared total.
 */
package com.elvavia.amnfmsg.acoaioskg.adakemsg

import app.tag.ui.dialog.TagCache
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillStatistics.TypeStatisticsList
import com.xy.powersave.wishess.R
import java.math.BigDecimal
import java.math.RoundingMode

/** The type list of the statistics: each type's amount and its share of [totalAmount]. */
class AmountAdapter(private var totalAmount: String) :
    BaseQuickAdapter<TypeStatisticsList, BaseViewHolder>(R.layout.item_bill_amount) {

    /**
     * Every row's share depends on the total, so all rows are bound again.
     */
    fun setTotalAmount(totalAmount: String) {
        this.totalAmount = totalAmount
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: TypeStatisticsList) {
        // A null amount, or one that cannot be parsed, counts as zero.
        val total = totalAmount.toBigDecimalOrNull() ?: BigDecimal.ZERO
        val amount = item.totalAmount?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        // A zero total shows 0.00 and avoids dividing by zero. Otherwise 25 of 80 gives 31.25 and
        // 1 of 3 gives 33.33, rounded half up to two places.
        val share = if (total.signum() == 0) BigDecimal.ZERO.setScale(2)
        else amount.multiply(BigDecimal(100)).divide(total, 2, RoundingMode.HALF_UP)
        holder.setImageResource(R.id.bill_amount_icon, TagCache.getIconRes(item.billName.orEmpty()))
            .setText(R.id.bill_amount_name, item.billName)
            .setText(R.id.bill_amount_share, "$share%")
            .setText(R.id.bill_amount_value, item.totalAmount)
    }
}
