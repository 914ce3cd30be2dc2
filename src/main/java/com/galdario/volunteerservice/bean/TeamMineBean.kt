/*
 * Same envelope shape as TeamDatasBean, but its payload is a SubTeamMineBean.
 */
package com.galdario.volunteerservice.bean

data class TeamMineBean(
    var success :Boolean,
    var code :String,
    var message :String,
    var data:SubTeamMineBean,
    var pages :Int
)
