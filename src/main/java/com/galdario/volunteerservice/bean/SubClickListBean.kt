/*
 * Only createTime is non-null; address, name and memberId may hold null.
 */
package com.galdario.volunteerservice.bean

data class SubClickListBean (

    var address : String?,
    var createTime : String,
    var name : String?,
    var memberId: Int?
)
