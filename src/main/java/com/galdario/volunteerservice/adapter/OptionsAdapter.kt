/*
 * Binds option entries as a name and an icon drawable. The item layout is registered as a child
 * click so the host learns which option was tapped.
 */
package com.galdario.volunteerservice.adapter

import android.util.Log
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.bean.OptionsBean

class OptionsAdapter(resId: Int) : BaseQuickAdapter<OptionsBean, BaseViewHolder>(resId) {
    override fun convert(helper: BaseViewHolder, item: OptionsBean) {
        // Logs on every bind at info level, so it fires again each time a row is recycled or
        // redrawn.
        Log.i("OptionAdapter","OptionAdapter----------------"+item.name)

        helper.setText(R.id.tv_item_potions_mainFrg, item.name)
        helper.getView<ImageView>(R.id.iv_option_item_mainFrg).setImageResource(item.resId)
        helper.addOnClickListener(R.id.ct_options_item)

    }



}
