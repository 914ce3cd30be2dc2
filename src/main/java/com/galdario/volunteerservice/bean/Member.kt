/*
 * A Serializable record of a member's address, creation time, name and integer id.
 */
package com.galdario.volunteerservice.bean

import java.io.Serializable

data class Member(
        var address: String,
        var createTime: String,
        var name :String,
        var memberId: Int
) : Serializable
