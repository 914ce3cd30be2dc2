/*
 * Weather response envelope: payload plus code, message, pages and success flag.
 */
package com.galdario.volunteerservice.bean

data class WeatherBean(
    var data: SubWeatherBean,
    var code: String,
    var message: String,
    var pages: Int,
    var success: Boolean
)
