/*
 * Holds a success flag, code, message, page count and one nullable SubPersonAcInfo.
 */
package com.galdario.volunteerservice.bean

data class PersonAcInfo (
        var data: SubPersonAcInfo?,
        var code: String,
        var message: String,
        var pages: Int,
        var success: Boolean
)
