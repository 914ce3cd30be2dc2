/*
 * Carries one location's id, address and coordinates, with latitude and longitude kept as strings.
 */
package com.galdario.volunteerservice.bean

data  class LocationInfo(
    var address: String,
    var id: Int,
    var latitude: String,
    var longitude: String
)
