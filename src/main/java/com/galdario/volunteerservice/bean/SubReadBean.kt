/*
 * Holds three counts of members, teams and organizations, none nullable.
 */
package com.galdario.volunteerservice.bean

data class SubReadBean(var memberCount: Int,var teamCount: Int,var organizationCount: Int)
