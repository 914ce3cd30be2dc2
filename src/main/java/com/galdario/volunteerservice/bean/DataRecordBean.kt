/*
 * Has the same five fields, with a single SubDataRecordBean as payload; all fields are var, so
 * equality and hash change when a field changes.
 */
package com.galdario.volunteerservice.bean

data class DataRecordBean(
    var success: Boolean,
    var code: String,
    var message: String,
    var data: SubDataRecordBean,
    var pages: Int
)
