/*
 * Holds one comment's ids, type, content, name, image URL and creation time, plus a list of
 * CommentReplyVO entries.
 */
package com.galdario.volunteerservice.bean

data class SubCommentDetailBean(
    var id: Int,
    var commentType: Int,
    var commentId: Int,
    var content: String,
    var userId: Int,
    var commentReplyVOList: List<CommentReplyVO>,
    var name: String,
    var imgUrl: String,
    var createTime: String
)
