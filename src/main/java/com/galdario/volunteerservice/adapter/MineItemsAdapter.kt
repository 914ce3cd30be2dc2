/*
 * Binds option entries as a name, an icon drawable and a dot badge. The item layout is registered
 * as a child click so the host's listener gets the tapped position.
 */
package com.galdario.volunteerservice.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.bean.OptionsBean

class MineItemsAdapter(resId: Int) : BaseQuickAdapter<OptionsBean, BaseViewHolder>(resId) {
    override fun convert(helper: BaseViewHolder, item: OptionsBean) {
        helper.setText(R.id.tv_name_tMine_item, item.name)
        helper.getView<ImageView>(R.id.iv_tMine_item).setImageResource(item.resId)
        helper.addOnClickListener(R.id.rt_item_Mine)
        // Only a colorRes of 0 hides the dot; any other value shows it, and the value itself is
        // never applied.
        if (item.colorRes == 0)
            helper.getView<TextView>(R.id.iv_dot_Mine_item).visibility = View.GONE
        else
            helper.getView<TextView>(R.id.iv_dot_Mine_item).visibility = View.VISIBLE



    }
    fun updateDot(name :String,helper: BaseViewHolder){
        val position = helper.adapterPosition


    }
}
