package com.dweai.mdsnfmsgsgs

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.powersave.wishess.R

/** Day cells of a month; -1 is a blank cell before day 1. */
class CalendarAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_calendar_day) {
    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setText(R.id.tv_day, if (item == -1) "" else item.toString())
    }
}
