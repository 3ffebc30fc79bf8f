/*
 * Binds each editable goods row and writes what the user types back into its CookbookGoodsBean. A
 * selected item shows the info block and uses a highlight colour and a "choose" icon for name and
 * price. An unselected item hides the block and uses a dark colour. Each bind replaces the text
 * watchers, so edits reach only the bean the row currently shows. The host handles clicks on the
 * two registered child views.
 */
package com.xy.powersave.wishess.ui.cookbook

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xy.powersave.wishess.R
import app.ui.cookbook.goods.edit.CookbookGoodsBean

class AddGoodsAdapter(mcontext: Context) :
    BaseQuickAdapter<CookbookGoodsBean, BaseViewHolder>(
        R.layout.item_cookbook_goods_add_edit
    ) {

    init {
        // Only these two child views forward clicks to the child-click listener that the host
        // sets.
        addChildClickViewIds(R.id.klejopd, R.id.ygxphz)
    }

    override fun convert(holder: BaseViewHolder, item: CookbookGoodsBean) {
        if (item.selected) {
            holder.setGone(R.id.info, false)
            holder.setTextColor(R.id.name, context.getColor(R.color.color_5B82F5))
            holder.setTextColor(R.id.price, context.getColor(R.color.color_5B82F5))
            holder.setImageResource(R.id.choose, R.mipmap.icon_dash_choose)
        } else {
            holder.setGone(R.id.info, true)
            holder.setTextColor(R.id.name, context.getColor(R.color.color_2E2E2E))
            holder.setTextColor(R.id.price, context.getColor(R.color.color_2E2E2E))
            holder.setImageResource(R.id.choose, R.mipmap.icon_dash_not_choose)
        }
        val name = holder.getView<EditText>(R.id.name)
        val price = holder.getView<EditText>(R.id.price)

        // Tag each field with its position, and drop the watchers of the item bound before, so
        // a recycled view writes only into the item it now shows
        name.tag = holder.adapterPosition
        price.tag = holder.adapterPosition
        (name.getTag(R.id.name) as? TextWatcher)?.let { name.removeTextChangedListener(it) }
        (price.getTag(R.id.price) as? TextWatcher)?.let { price.removeTextChangedListener(it) }

        name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                // This ignores late edits that arrive after the view has been rebound to another
                // position.
                if (name.tag != holder.adapterPosition) return
                // Only a focused field writes back, so the setText calls at the end of convert do
                // not count as user input.
                if (name.hasFocus()) {
                    item.name = name.text.toString().trim()
                }
            }
        }.also { name.setTag(R.id.name, it) })
        price.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                if (price.tag != holder.adapterPosition) return
                if (price.hasFocus()) {
                    // The amount is kept as trimmed text; nothing here parses it into a number.
                    item.amount = price.text.toString().trim()
                }
            }
        }.also { price.setTag(R.id.price, it) })

        // Text is set after the new watchers are attached; the focus check above keeps it from
        // writing back.
        name.setText(item.name)
        price.setText(item.amount)
    }
}
