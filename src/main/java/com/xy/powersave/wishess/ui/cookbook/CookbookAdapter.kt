/*
 * Shows each cookbook with its title, time and a nested list of its goods. Tapping a goods row
 * flips that row's selected flag inside ToastUtil.runOnUi and redraws the nested list. It then
 * passes the whole cookbook to CookbookRepository.update.
 */
package com.xy.powersave.wishess.ui.cookbook

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.powersave.wishess.R
import app.ui.cookbook.goods.edit.CookbookBean
import app.ui.cookbook.goods.edit.CookbookRepository
import app.ui.cookbook.goods.edit.CookbookGoodsBean
import app.util.common.ToastUtil

class CookbookAdapter(var mcontext: Context) :
    BaseQuickAdapter<CookbookBean, BaseViewHolder>(R.layout.item_cookbook_item) {
    /**
     * Refers only to the nested adapter from the latest convert call, not to any particular row.
     */
    var goodsAdapter: GoodsAdapter? = null

    init {
        addChildClickViewIds(R.id.xxgqk, R.id.uwcxykq)
    }

    private fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        ToastUtil.runOnUi(mcontext as Activity) {
            // The cast holds because the nested adapter is always a GoodsAdapter filled from
            // item.goods.
            val goods = adapter.getItem(position) as CookbookGoodsBean
            goods.selected = !goods.selected
            adapter.notifyDataSetChanged()
        }
    }

    override fun convert(holder: BaseViewHolder, item: CookbookBean) {
        holder.setText(R.id.title, item.title)
        holder.setText(R.id.time, "时间：" + item.time)
        holder.getView<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(mcontext)
        // A fresh adapter on every bind, so recycled rows never share a goods list or a click
        // listener.
        goodsAdapter = GoodsAdapter(mcontext)
        holder.getView<RecyclerView>(R.id.recycler).adapter = goodsAdapter
        goodsAdapter?.setNewData(item.goods)
        goodsAdapter?.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
            CookbookRepository.update(item)
        }
    }
}
