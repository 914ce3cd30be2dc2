package com.galdario.volunteerservice.bean

//团队概况
data class OrgnizeDataStatisticsVO(
        var teamCount: Int,
        var activityCount: Int,
        var userAddRate: Float,
        var averageMemberCount: Int
)
