/*
 * Loads each image of a post through GlideUtils.loadUrlImage with an extra argument of 5, and
 * registers the image as a child click, which ActiveShowAdapter uses to open the image viewer.
 */
package com.galdario.volunteerservice.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.bean.ImgBean
import com.galdario.volunteerservice.tools.GlideUtils

class ImgAdapter(resId: Int) : BaseQuickAdapter<ImgBean, BaseViewHolder>(resId) {
    override fun convert(helper: BaseViewHolder, item: ImgBean) {
        var address = item.address
        GlideUtils.loadUrlImage(address, helper.getView<ImageView>(R.id.iv_img_activeShow), 5)
        helper.addOnClickListener(R.id.iv_img_activeShow)

    }

}
