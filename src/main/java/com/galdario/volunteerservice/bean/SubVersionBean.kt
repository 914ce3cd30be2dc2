/*
 * Holds a version record's text, link, version string, type and timestamps, and implements Java
 * Serializable.
 */
package com.galdario.volunteerservice.bean

import java.io.Serializable

data class SubVersionBean(
    var content: String,//更新内容
    var createTime: Long?, //创建时间
    var id: Int,
    var link: String,//外链地址
    var type: Int,
    var typeName: Any,
    var updateTime: Any,
    var version: String
) : Serializable
