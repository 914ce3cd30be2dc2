package com.galdario.volunteerservice.http.convert

/**
 * 异常拼接
 */
fun getApiExceptionMessage(resultCode: String, msg: String) = "$resultCode#$msg"

/** A reply whose code is not a success code; HttpSubscriber splits the message back into code and text. */
class ApiException(code: String, msg: String) : RuntimeException(getApiExceptionMessage(code, msg)) {
    companion object {
        const val code_Default = 1003
        const val code_MalformedJson = 1002
        const val SOCKET_TIMEOUT_EXCEPTION = "网络连接超时，请检查您的网络状态"
        const val CONNECT_EXCEPTION = "网络连接异常，请检查您的网络状态"
        const val MALFORMED_JSON_EXCEPTION = "数据解析错误"
    }
}
