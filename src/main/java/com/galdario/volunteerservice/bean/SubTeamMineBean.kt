/*
 * Pairs a nullable team member record with a nullable team record.
 */
package com.galdario.volunteerservice.bean

data class SubTeamMineBean(var memberInfo: TeamMemberInfo?,
    var teamInfo: TeamInfoBean?
)
