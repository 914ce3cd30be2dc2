/*
 * Has the same status fields, but its SubReadBean data is non-null, unlike the PersonAc classes.
 */
package com.galdario.volunteerservice.bean

data class ReadBean(
    var success: Boolean,
    var code: String,
    var message: String,
    var data: SubReadBean,
    var pages: Int
)
