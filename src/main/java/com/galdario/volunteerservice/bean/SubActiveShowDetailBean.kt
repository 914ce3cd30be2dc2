/*
 * Groups activity info with member and image lists plus comment and fabulous counts; Serializable.
 */
package com.galdario.volunteerservice.bean

import java.io.Serializable

data class SubActiveShowDetailBean(
    var commentNum: Int,
    var memberList: List<Member>,
    var fabulousNum: Int,
    var activityInfo: ActivityInfoBean,
    var imgList: List<ImgBean>
) : Serializable
