/*
 * Binds one activity-show post per row: author avatar, name joined to time, activity name, like
 * count, text, a like heart and a nested grid of the post's images. Each bind builds a fresh
 * ImgAdapter for that grid, and a tap on an image opens ImageViewActivity at that image's index.
 * Taps on the comment area and the heart are only registered here as child clicks, so the outer
 * adapter's item-child listener, set elsewhere, handles them with this row's position.
 */
package com.galdario.volunteerservice.adapter

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.bean.ImgBean
import com.galdario.volunteerservice.bean.SubActivieShowBean
import com.galdario.volunteerservice.tools.GlideUtils
import com.galdario.volunteerservice.ui.activity.ImageViewActivity

class ActiveShowAdapter(resId: Int) : BaseQuickAdapter<SubActivieShowBean, BaseViewHolder>(resId) {
    override fun convert(helper: BaseViewHolder, item: SubActivieShowBean) {
        val rw_activeShow_item = helper.getView<RecyclerView>(R.id.rw_activeShow_item)
        // stays null when there are no images, leaving the hidden list without a layout manager
        var gridLayoutManager: GridLayoutManager? = null
        helper.addOnClickListener(R.id.ct_comment_item)
        helper.addOnClickListener(R.id.iv_heart_avtiveFrg_item)
        // Shown again first, as a recycled row may come from a post without images.
        rw_activeShow_item.visibility = View.VISIBLE
        // One image gets a single full-width column; two or more get three columns, so four images
        // fill one row of three and one of a second.
        when (item.imgList.size) {
            0 -> {
                rw_activeShow_item.visibility = View.GONE
            }
            1 -> gridLayoutManager = GridLayoutManager(mContext, 1)
            else -> gridLayoutManager = GridLayoutManager(mContext, 3)
        }
        rw_activeShow_item.layoutManager = gridLayoutManager
        // A new nested adapter on every bind keeps a recycled row from showing the previous post's
        // images.
        var adapter = ImgAdapter(R.layout.activefrg_img_grid_item_layout)
        adapter.bindToRecyclerView(rw_activeShow_item)
        adapter.setNewData(item.imgList)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            var intent = Intent(mContext, ImageViewActivity::class.java)
            // The position here is the tapped image's index within this post's imgList, not the
            // row's position.
            intent.putExtra("index", position)
            intent.putExtra("Datas", item.imgList as ArrayList<ImgBean>)
            mContext.startActivity(intent)
        }
        GlideUtils.loadCirImage(item.memberImg, helper.getView<ImageView>(R.id.iv_headImg_activeShow_item))
        helper.setText(R.id.tv_name_activeShow_item, item.mamberName + "·" + item.createTime)
        helper.setText(R.id.tv_activeName_activeShow_item, item.activityName)
        helper.setText(R.id.tv_click_count_item, item.fabulousNum.toString())
        helper.setText(R.id.tv_dec_activeShow_item, item.content)
        // Only a fabulousType of 1 shows the pressed heart; any other value resets to the normal
        // one, which a recycled row needs.
        if (item.fabulousType == 1)
            helper.getView<ImageView>(R.id.iv_heart_avtiveFrg_item).setImageResource(R.drawable.img_heart_pressed)
        else
            helper.getView<ImageView>(R.id.iv_heart_avtiveFrg_item).setImageResource(R.drawable.img_heart_normal)
    }

}
