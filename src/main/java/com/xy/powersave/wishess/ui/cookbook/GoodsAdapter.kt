/*
 * Binds each CookbookGoodsBean's name and amount. The selected flag drives both the shared text
 * colour and the check icon, so the two always agree.
 */
package com.xy.powersave.wishess.ui.cookbook

import android.content.Context
import app.ui.cookbook.goods.edit.CookbookGoodsBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.powersave.wishess.R

/** The goods of one cookbook in its list row; a checked row shows the check icon in blue. */
class GoodsAdapter(context: Context) : BaseQuickAdapter<CookbookGoodsBean, BaseViewHolder>(R.layout.item_cookbook_goods) {

    override fun convert(holder: BaseViewHolder, item: CookbookGoodsBean) {
        // Selected gives color_5B82F5 to name and price with icon_dash_choose; unselected gives
        // color_2E2E2E with icon_dash_not_choose.
        val color = context.getColor(if (item.selected) R.color.color_5B82F5 else R.color.color_2E2E2E)
        holder.setText(R.id.name, item.name).setTextColor(R.id.name, color)
        holder.setText(R.id.price, item.amount).setTextColor(R.id.price, color)
        holder.setImageResource(R.id.choose, if (item.selected) R.mipmap.icon_dash_choose else R.mipmap.icon_dash_not_choose)
    }
}
