/*
 * Holds one banner record in mutable properties, with times as strings and flags such as isDeleted
 * and status as integers.
 */
package com.galdario.volunteerservice.bean

data class SubBannerBean (
    var createTime: String,
    var id: Int,
    var updateTime: String,
    var title: String,
    var desc: String,
    var content: String,
    var type: Int,
    var address: String,
    var memberName: String,
    var weight: Int,
    var isDeleted: Int,
    var fileName: Any,
    var filePath: Any,
    var lookNum: Int,
    var status: Int,
    var tenantId: Int
)
