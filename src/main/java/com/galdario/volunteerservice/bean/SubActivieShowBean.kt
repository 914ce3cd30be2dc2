/*
 * Holds one entry's content, images, activity name and creation time as text, with member name,
 * member image, id and fabulous fields; Serializable.
 */
package com.galdario.volunteerservice.bean

import java.io.Serializable

data class SubActivieShowBean(
        var fabulousType: Int,
        var createTime: String,
        var activityName: String,
        var memberImg: String,
        var fabulousNum: Int,
        var id: Int,
        var mamberName: String,
        var content: String,
        var imgList: List<ImgBean>
) : Serializable
