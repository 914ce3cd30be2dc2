/*
 * Wraps a response with a page count; both success and data are nullable.
 */
package com.galdario.volunteerservice.bean

data class ClickLIstBean(
        var success: Boolean?,
        var code: String,
        var message: String,
        var `data`: List<SubClickListBean>?,
        var pages: Int
)
