/*
 * Shows each CommentReplyVO as one text line: the replier's name, the fixed word between names,
 * the replied-to name and the reply content, in the given row layout.
 */
package com.galdario.volunteerservice.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.bean.CommentReplyVO

/** One reply under a comment: "who 回复 whom：text". */
class ReplyAdapter(resId: Int) : BaseQuickAdapter<CommentReplyVO, BaseViewHolder>(resId) {
    override fun convert(helper: BaseViewHolder, item: CommentReplyVO) {
        helper.setText(R.id.tv_reply_item, "${item.name} 回复 ${item.replyName}：${item.replyContent}")
    }
}
