/*
 * Callback receiving a request's parsed result, or an error code and message.
 */
package com.galdario.volunteerservice.http

interface OnResultCallBack<T> {
    fun onSuccess(t: T)
    fun onError(code: Int, errorMsg: String)
}
