/*
 * Binds one comment per row with its avatar, name, time and text, plus a nested vertical list of
 * its replies shown through ReplyAdapter. The reply button is registered as a child click, so the
 * outer adapter's listener, set elsewhere, gets the tapped comment's position.
 */
package com.galdario.volunteerservice.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.bean.SubCommentDetailBean
import com.galdario.volunteerservice.tools.GlideUtils

class CommentAdapter(resId: Int) : BaseQuickAdapter<SubCommentDetailBean, BaseViewHolder>(resId) {
    override fun convert(helper: BaseViewHolder, item: SubCommentDetailBean) {
        GlideUtils.loadCirImage(item.imgUrl, helper.getView<ImageView>(R.id.iv_avatar_comment))
        helper.setText(R.id.tv_name_comment_item, item.name)
        helper.setText(R.id.tv_time_comment_item, item.createTime)
        helper.setText(R.id.tv_dec_comment_item, item.content)
        val rv_comment_reply_item = helper.getView<RecyclerView>(R.id.rw_comment_reply_item)
        // A new layout manager and ReplyAdapter on every bind mean a recycled row shows only this
        // comment's replies.
        rv_comment_reply_item.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        var adapter = ReplyAdapter(R.layout.activefrg_item_reply_layout)
        adapter.bindToRecyclerView(rv_comment_reply_item)
        adapter.setNewData(item.commentReplyVOList)
        helper.addOnClickListener(R.id.tv_reply_comment_item)

    }


}
