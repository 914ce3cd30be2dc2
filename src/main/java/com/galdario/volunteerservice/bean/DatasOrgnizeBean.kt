package com.galdario.volunteerservice.bean

//{"success":true,"code":"0","message":"接口调用成功！","data":,"pages":1}
data class DatasOrgnizeBean(
    var success: Boolean,
    var code: String,
    var message: String,
    var data: SubDatasOrgnizeBean,
    var pages: Int
)
