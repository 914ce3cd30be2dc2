/*
 * Has the same five fields as CommentBean, but its payload is a list of SubCommentDetailBean.
 */
package com.galdario.volunteerservice.bean

data class CommentDetailBean(
    var success: Boolean,
    var code: String,
    var message: String,
    var data: List<SubCommentDetailBean>,
    var pages: Int
)
