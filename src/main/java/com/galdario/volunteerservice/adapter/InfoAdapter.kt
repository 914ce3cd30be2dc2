/*
 * Binds news entries as a title plus a cover image loaded through GlideUtils.loadUrlImage.
 */
package com.galdario.volunteerservice.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.bean.SubBannerBean
import com.galdario.volunteerservice.tools.GlideUtils
import com.galdario.volunteerservice.ui.activity.WebActivity

class InfoAdapter(resId: Int) : BaseQuickAdapter<SubBannerBean, BaseViewHolder>(resId) {
    override fun convert(helper: BaseViewHolder, item: SubBannerBean) {

        helper.setText(R.id.tv_title_Info_item_mainFrg, item.title)
        val address = item.address
        GlideUtils.loadUrlImage(address, helper.getView<ImageView>(R.id.iv_info_homeFrg))
        // The row's own click listener handles taps here, not a host listener: it calls
        // WebActivity.goWeb with a detail address ending in the item's id, the title, the context
        // and 1.
        helper.itemView.setOnClickListener { view ->

            WebActivity.goWeb("https://web.portal.example/#/zixunxiangqing/" + item.id, item.title, mContext,1)
        }

    }



}
