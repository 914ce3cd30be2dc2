/*
 * Holds a success flag plus code, message, data and paging counts, each as text.
 */
package com.galdario.volunteerservice.bean

data class SignBean(
        var success: Boolean,
        var code: String,
        var message: String,
        var data : String,
        var pageNum : String,
        var total : String,
        var pages : String
)
