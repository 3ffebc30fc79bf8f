/*
 * Lists TagBean items in item_tag rows, showing each labelContent as the row text; a null label
 * leaves the text empty.
 */
package com.tagapp.feature.label.adapter

import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tagapp.feature.label.bean.TagBean
import com.xy.powersave.wishess.R

class TagAdapter(activity: FragmentActivity) : BaseQuickAdapter<TagBean, BaseViewHolder>(R.layout.item_tag) {
    override fun convert(holder: BaseViewHolder, item: TagBean) {
        holder.setText(R.id.tag_label, item.labelContent)
    }
}
