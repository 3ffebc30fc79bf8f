/*
 * Binds one day number per cell and colours the cells whose day number appears among the stored
 * charge readings.
 */
package com.dweai.mdsnfmsgsgs

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.powersave.wishess.R
import common.util.core.ChargeRecordStore

/** Day cells of a month; -1 is a blank cell before day 1. The days with a charge reading are marked. */
class CalendarAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_calendar_day) {
    /**
     * Read once when the adapter is built, keeping only the text after the last dash as a day
     * number; a key ending in -07 gives 7.
     */
    private val chargeDays = ChargeRecordStore.getDays().map { it.substringAfterLast("-").toInt() }

    override fun convert(holder: BaseViewHolder, item: Int) {
        val charged = item in chargeDays
        // A blank cell (-1) gets empty text.
        holder.setText(R.id.tv_day, if (item == -1) "" else item.toString())
            .setBackgroundColor(R.id.tv_day, if (charged) context.getColor(R.color.color_5B82F5) else Color.TRANSPARENT)
            .setTextColor(R.id.tv_day, if (charged) Color.WHITE else context.getColor(R.color.color_2E2E2E))
    }
}
