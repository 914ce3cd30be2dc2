/*
 * Holds one named map point, with latitude and longitude stored as strings.
 */
package com.galdario.volunteerservice.bean

data class SubCheckMapBean (

    var createTime: String,
    var id: Int,
    var latitude: String,
    var longitude: String,
    var name: String,
    var type: Int,
    var typeName: String,
    var updateTime: String
)
