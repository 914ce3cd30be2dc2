package com.galdario.volunteerservice.bean

/**
 * 队伍概况
 */
data class OrgnizeCartogramVO(
        var communityService: Float,
        var tamashaService: Float,
        var careService: Float,
        var healthService: Float,
        var cultureService: Float,
        var onlineService: Float
)
