package com.galdario.volunteerservice.bean

/**
 * Dashboard totals split into today's new counts and overall counts. All fields are whole numbers,
 * so hour totals and the per-member average hold no fractions. Every property is non-null and has
 * no default, so every value must be supplied.
 */
data class DataStatisticsVO(
    var todayMemberCount: Int,      //": 今日新增志愿者,
    var todayTeamCount: Int,    //": 今日新增团队,
    var todayOrganizedCount: Int,   //": 今日新增社会组织,
    var todayActivityCount: Int,     //": 今日新增活动,
    var todaySignMemberCount: Int,  //": 今日注册志愿者,
    var todaySignActivityCount: Int,  //": 今日报名活动,
    var memberCount: Int,    //": 志愿者总数,
    var teamCount: Int,         //": 团队总数,
    var organizedCount: Int,        //": 社会组织总数,
    var activityCount: Int,     //": 活动总数,
    var signActivityCount: Int,     //": 报名活动总数,
    var signMemberCount: Int,       //": 注册志愿者总数,
    var activityHour: Int,      //": 活动总时长,
    var activityAveHour: Int,   //": 累计人均时长,
    var yesterdayActivityCount: Int    //": 昨日活动
)
