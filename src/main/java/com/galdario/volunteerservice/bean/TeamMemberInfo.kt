/*
 * Pairs an optional image URL with an optional TeamInfo; either may be null.
 */
package com.galdario.volunteerservice.bean

data class TeamMemberInfo(var imgUrl: String?,var teamInfo: TeamInfo?)
