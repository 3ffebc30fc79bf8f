/*
 * Binds each IconLabelItem to a row: Glide loads its icon into the icon ImageView, and its label
 * is set as the label text.
 */
package com.obnovo.smfnsmg.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.data.model.IconLabelItem
import com.xy.powersave.wishess.R

class IconLabelAdapter protected constructor() :
    BaseQuickAdapter<IconLabelItem, BaseViewHolder>(0, null) {
    override fun convert(holder: BaseViewHolder, item: IconLabelItem) {
        Glide.with(context).load(item.getIcon())
            .into(holder.getView<ImageView>(R.id.icon))
        // The text appears at once, while the image shows up only when Glide's asynchronous load
        // finishes.
        holder.setText(R.id.label, item.getLabel())
    }

}
