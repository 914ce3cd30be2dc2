/*
 * Groups a success flag, code, message, text payload and page count into one mutable value.
 */
package com.galdario.volunteerservice.bean

data class CommentBean(
    var success: Boolean,
    var code: String,
    var message: String,
    var data: String,
    var pages: Int
)
