package com.galdario.volunteerservice.bean

/**
 * 团队数据统计对象
 */
data class TeamDataStatisticsVO(
    var memberCount: Int, // 团队人数
    var serviceSumHour: Int, // 服务总时长
    var averageServiceHour: Int  // 人均服务时长
)
