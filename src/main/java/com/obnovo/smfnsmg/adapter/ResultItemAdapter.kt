/*
 * Binds ResultItem rows for a BaseQuickAdapter list: each row shows the item's text plus either a
 * loading spinner or a done image, chosen by isDone.
 */
package com.obnovo.smfnsmg.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.powersave.wishess.R

import ui.clean.common.bean.ResultItem

class ResultItemAdapter protected constructor() :
        BaseQuickAdapter<ResultItem, BaseViewHolder>(0) {
        public override fun convert(holder: BaseViewHolder, item: ResultItem) {
                holder.setText(R.id.texttitle, item.getText())
                // Both branches set both views, so exactly one of pbloading and imgdone shows even
                // when a row is reused.
                if (!item.isDone()) {
                        holder.setVisible(R.id.pbloading, true)
                        holder.setGone(R.id.imgdone, true)
                } else {
                        holder.setGone(R.id.pbloading, true)
                        holder.setVisible(R.id.imgdone, true)
                }
        }
}
