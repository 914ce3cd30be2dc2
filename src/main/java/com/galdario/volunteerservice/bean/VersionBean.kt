package com.galdario.volunteerservice.bean

import java.io.Serializable

/**
 * 版本信息
 * @param [data] 数据
 * @param [code] 状态码
 * @param [message] 消息
 * @param [pages] 页码
 * @param [success] 是否成功
 * @constructor 创建版本bean
 */
data class VersionBean(
    var data: SubVersionBean,
    var code: String,
    var message: String,
    var pages: Int,
    var success: Boolean,
) : Serializable
