/*
 * Mutable value holder for one team's counts, number, name and two times kept as plain strings.
 */
package com.galdario.volunteerservice.bean

data class TeamInfoBean(
     var inTeam:Int,
     var number:String,
     var loginTime:String,
     var hour:Int,
     var auditTeam:Int,
     var initNum:Int,
     var name:String,
     var createdTime:String,
     var partNum:Int
)
