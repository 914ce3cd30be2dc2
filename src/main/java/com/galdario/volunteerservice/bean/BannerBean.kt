/*
 * Wraps a banner response with a page count; its data list may be null.
 */
package com.galdario.volunteerservice.bean

data class BannerBean(
        var success: Boolean,
        var code: String,
        var message: String,
        var `data`: List<SubBannerBean>?,
        var pages: Int
)
