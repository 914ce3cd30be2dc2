/*
 * Response envelope with status fields, a SubActivieShowBean list and pages; not Serializable.
 */
package com.galdario.volunteerservice.bean

data class ActivieShowBean
    (
    var success:Boolean,
    var code:String,
    var message:String,
    var data:List<SubActivieShowBean>,
    var pages:Int
)
