/*
 * Binds option entries as a name, an icon drawable and a dot badge. The whole item layout is
 * registered as a child click, so the host's item-child listener learns which option was tapped.
 */
package com.galdario.volunteerservice.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.bean.OptionsBean

class CulturalItemsAdapter(resId: Int) : BaseQuickAdapter<OptionsBean, BaseViewHolder>(resId) {
    var mHolder: BaseViewHolder? = null
    override fun convert(helper: BaseViewHolder, item: OptionsBean) {

        helper.setText(R.id.tv_name_tMine_item, item.name)
        helper.getView<ImageView>(R.id.iv_tMine_item).setImageResource(item.resId)
        helper.addOnClickListener(R.id.rt_item_Mine)
        // Here colorRes acts only as a flag: 0 hides the dot and any other value shows it, and the
        // value is never applied as a colour.
        if (item.colorRes == 0)
            helper.getView<TextView>(R.id.iv_dot_cultural_item).visibility = View.GONE
        else
            helper.getView<TextView>(R.id.iv_dot_cultural_item).visibility = View.VISIBLE

    }

    fun updateDot(name: String, helper: BaseViewHolder) {
        var position = helper.adapterPosition

    }
}
