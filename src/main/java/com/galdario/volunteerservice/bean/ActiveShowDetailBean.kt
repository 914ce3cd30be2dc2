/*
 * Serializable response envelope holding status fields, one SubActiveShowDetailBean payload and
 * pages.
 */
package com.galdario.volunteerservice.bean

import java.io.Serializable

data class ActiveShowDetailBean
    (
    var success: Boolean,
    var code: String,
    var message: String,
    var data: SubActiveShowDetailBean,
    var pages: Int
):Serializable
