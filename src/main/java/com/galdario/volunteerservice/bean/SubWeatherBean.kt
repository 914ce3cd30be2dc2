package com.galdario.volunteerservice.bean

/**
 * function：天气数据子类
 */
data class SubWeatherBean(
    var conditionDay: String,
    var conditionIdDay: String,
    var conditionIdNight: String,
    var conditionNight: String,
    var humidity: String,
    var predictDate: String,
    var tempDay: String,
    var tempNight: String,
    var updatetime: String,
    var windDegreesDay: String,
    var windDegreesNight: String,
    var windDirDay: String,
    var windDirNight: String,
    var windLevelDay: String,
    var windLevelNight: String
)
