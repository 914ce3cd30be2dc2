package com.galdario.volunteerservice.http.convert

/**
 * 异常拼接
 */
fun getApiExceptionMessage(resultCode: String, msg: String) = "$resultCode#$msg"
