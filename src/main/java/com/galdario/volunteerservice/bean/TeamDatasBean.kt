/*
 * Wraps a paged reply: a success flag, code, message and page count around one SubTeamDatasBean
 * payload.
 */
package com.galdario.volunteerservice.bean

data class TeamDatasBean(
    var success :Boolean,
    var code :String,
    var message :String,
    var data :SubTeamDatasBean,
    var pages :Int
)
