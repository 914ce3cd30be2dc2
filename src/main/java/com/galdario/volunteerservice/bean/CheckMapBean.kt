/*
 * Wraps a response whose data list of SubCheckMapBean entries is non-null.
 */
package com.galdario.volunteerservice.bean

data class CheckMapBean(
    var data: List<SubCheckMapBean>,
    var code: String,
    var message: String,
    var success: Boolean
)
