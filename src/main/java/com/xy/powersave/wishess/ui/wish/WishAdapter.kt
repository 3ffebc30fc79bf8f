/*
 * Binds each WishItem's content and time. A completed wish shows 已完成 followed by
 * mYear-mMonth-mDay, and an open one shows 未完成. Tags are prefixed with "#" and joined by two
 * spaces: ["a","b"] gives "#a  #b", and null tags give empty text.
 */
package com.xy.powersave.wishess.ui.wish

import android.content.Context
import app.wish.WishItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.powersave.wishess.R

class WishAdapter(context: Context) : BaseQuickAdapter<WishItem, BaseViewHolder>(R.layout.item_wish) {

    override fun convert(holder: BaseViewHolder, item: WishItem) {
        holder.setText(R.id.wish_content, item.content)
        holder.setText(R.id.wish_time, item.time)
        holder.setText(R.id.wish_state, if (item.complete) "已完成 ${item.mYear}-${item.mMonth}-${item.mDay}" else "未完成")
        holder.setText(R.id.wish_tags, item.tags?.joinToString("  ") { "#$it" })
    }
}
