/*
 * Lists PasswordInfo rows showing remarks, name and password, with fixed 名称 and 密码 labels. A null
 * name or password prints as "null" through the template. Four ids are registered so taps on them
 * reach the child-click listener.
 */
package com.ui.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.data.model.PasswordInfo
import com.xy.powersave.wishess.R

class PasswordAdapter(activity: Activity) :
    BaseQuickAdapter<PasswordInfo, BaseViewHolder>(R.layout.item_password) {

    init {
        addChildClickViewIds(R.id.xemodv, R.id.fevb, R.id.xbl_aldb, R.id.wbdz_afgwb_vkd)
    }

    override fun convert(holder: BaseViewHolder, item: PasswordInfo) {
        holder.setText(R.id.pw_remarks, item.remarks)
        holder.setText(R.id.pw_name, "名称：${item.name}")
        holder.setText(R.id.pw_password, "密码：${item.password}")
    }
}
