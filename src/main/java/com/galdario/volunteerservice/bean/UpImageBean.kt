/*
 * Same success, code and message envelope, but data is a plain String rather than a nested bean.
 */
package com.galdario.volunteerservice.bean

data class UpImageBean(
    var success:Boolean,
    var code:String,
    var message:String,
    var data:String
)
