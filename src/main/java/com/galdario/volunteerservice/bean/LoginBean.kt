/*
 * Wraps a result flag, code, message, UserProfile payload and page count; Serializable, so the
 * whole object can be serialized.
 */
package com.galdario.volunteerservice.bean

import java.io.Serializable

data class LoginBean(
        var success: Boolean,
        var code: String,
        var message: String,
        var data: UserProfile,
        var pages: Int
) : Serializable
