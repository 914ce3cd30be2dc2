package com.galdario.volunteerservice.bean

/**
 * 团队服务图数据封装对象
 */
data class TeamCartogramVO(

    // 服务类别
    var communityService: Float, // 社区服务
    var tamashaService: Float,
    var careService: Float, // 关爱服务
    var healthService: Float, // 卫生服务
    var cultureService: Float, // 文化服务
    var onlineService: Float, // 在线服务

    // 性别分布
    var menRate: Float, // 男
    var womenRate: Float, // 女

    // 学历分布
    var juniorSchoolRate: Float, // 初中
    var seniorSchoolRate: Float, // 高中
    var juniorCollegeRate: Float, // 专科
    var regularCollegeRate: Float, // 本科
    var postgraduateRate: Float, // 研究生及以上

    // 星级分布
    var oneStarRate: Float, // 一星
    var twoStarRate: Float, // 二星
    var threeStarRate: Float, // 三星
    var fourStarRate: Float, // 四星
    var fiveStarRate: Float, // 五星

    // 政治面貌分布
    var leagueMemberRate: Float, // 共青团员
    var partyMemberRate: Float, // 中共党员
    var massesRate: Float, // 群众
    var otherRate: Float, // 其他
    var democracyRate: Float, // 民主党派

    var youngCount:Float, // 青年
    var youngManCount:Float, // 青壮年
    var middleCount:Float, // 中年
    var oldAgeCount:Float, // 老年

    // 职业分布
    var servantRate: Float, // 公务员
    var artisanRate: Float, // 技术人员
    var officeRate: Float, // 办公室人员
    var managerRate: Float, // 企业主管
    var studentRate: Float, // 学生
    var teacherRate: Float, // 教师
    var otherJobRate: Float // 其他

)
