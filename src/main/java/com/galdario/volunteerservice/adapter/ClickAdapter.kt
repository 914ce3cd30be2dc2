/*
 * Shows each liker entry as a round avatar, loading the item's address through
 * GlideUtils.loadCirImage into the row's image view; nothing else of the item is bound.
 */
package com.galdario.volunteerservice.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.bean.SubClickListBean
import com.galdario.volunteerservice.tools.GlideUtils

class ClickAdapter(resId: Int) : BaseQuickAdapter<SubClickListBean, BaseViewHolder>(resId) {
    override fun convert(helper: BaseViewHolder, item: SubClickListBean) {
        var address = item.address
        GlideUtils.loadCirImage(address, helper.getView<ImageView>(R.id.iv_avatar_click_item))
    }


}
