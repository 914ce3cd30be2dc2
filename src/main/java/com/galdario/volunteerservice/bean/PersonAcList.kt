/*
 * Has the same fields as PersonAcInfo, but data is a nullable list of SubPersonAcInfo.
 */
package com.galdario.volunteerservice.bean

data class PersonAcList (
    var data: List<SubPersonAcInfo>?,
    var code: String,
    var message: String,
    var pages: Int,
    var success: Boolean
)
