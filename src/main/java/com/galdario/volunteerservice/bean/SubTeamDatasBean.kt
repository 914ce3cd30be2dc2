/*
 * Pairs two team objects, statistics and cartogram, both required and reassignable.
 */
package com.galdario.volunteerservice.bean

data class SubTeamDatasBean(var dataStatisticsVO: TeamDataStatisticsVO, var cartogramVO: TeamCartogramVO)
