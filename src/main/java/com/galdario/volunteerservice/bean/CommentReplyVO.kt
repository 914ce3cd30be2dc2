/*
 * Holds one reply linked to a comment id, with its text, two names, address and creation time as
 * strings.
 */
package com.galdario.volunteerservice.bean

data class CommentReplyVO(
    var commentId: Int,
    var replyContent: String,
    var replyName: String,
    var name: String,
    var address: String,
    var createTime: String
)
