/*
 * Holds a link with its image path and type; both timestamps are typed Any, so they take any
 * non-null value.
 */
package com.galdario.volunteerservice.bean

data class SubLinkBean(
    var createTime: Any,
    var id: Int,
    var imagePath: String,
    var link: String,
    var type: Int,
    var updateTime: Any
)
