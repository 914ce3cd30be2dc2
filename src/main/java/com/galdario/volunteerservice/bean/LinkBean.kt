package com.galdario.volunteerservice.bean

//{"data":,"code":"0","message":"接口调用成功！","pages":1,"success":true}
data class LinkBean(
    var data: List<SubLinkBean>,
    var code: String,
    var message: String,
    var pages: Int,
    var success: Boolean
)
