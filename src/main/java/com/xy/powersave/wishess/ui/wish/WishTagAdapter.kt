/*
 * Each row shows one tag, and the literal "add" becomes the add button.
 */
package com.xy.powersave.wishess.ui.wish

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.powersave.wishess.R

/** Tags of a wish; the item "add" is the button that adds one. type 1: tags show a delete button. */
class WishTagAdapter(context: Context, private val type: Int) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_wish_tag) {

    init {
        addChildClickViewIds(R.id.qhik_xxjil, R.id.wxb)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val add = item == "add"
        holder.setText(R.id.wxb, if (add) "+ 添加标签" else item)
        // The delete view shows only on real tags when type is 1: with type 0 the tag "x" hides
        // it, and "add" hides it in every case.
        holder.setGone(R.id.qhik_xxjil, add || type != 1)
    }
}
