/*
 * Holds the same five fields as LoginBean but is not declared Serializable.
 */
package com.galdario.volunteerservice.bean

data class LoginNewBean (
        var success: Boolean,
        var code: String,
        var message: String,
        var data: UserProfile,
        var pages: Int
        )
