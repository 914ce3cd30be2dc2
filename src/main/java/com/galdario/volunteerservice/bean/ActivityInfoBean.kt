/*
 * Holds one activity record; implementing Serializable lets it pass through Java object
 * serialization.
 */
package com.galdario.volunteerservice.bean

import java.io.Serializable

data class ActivityInfoBean(
    var fabulousType: Int,
    var createTime: String,
    var activityName: String,
    var memberImg: String,
    var id: Int,
    var mamberName: String,
    var content: String
):Serializable
