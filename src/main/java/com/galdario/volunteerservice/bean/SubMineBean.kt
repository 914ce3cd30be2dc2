/*
 * Holds one member's profile fields; only percentage may be null.
 */
package com.galdario.volunteerservice.bean

data class SubMineBean(var imgUrl: String, var memberInfo: MemberInfo,
                       var loginTime: String, var teamCount: Int,
                       var starLevel: String, var percentage: String?)
