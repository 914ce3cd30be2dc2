/*
 * Serializable holder: a required topLevel value plus four nullable info records for member,
 * organization and team.
 */
package com.galdario.volunteerservice.bean

import java.io.Serializable

data class UserProfile(
    var topLevel: Int,
    var memberInfo: NewMemberInfo?,
    var organizationInfo: OrganizationInfo?,
    var organizationMemberInfo: OrganizationInfo?,
    var teamInfo: NewTeamInfo?
) : Serializable {
    companion object {
        /**
         * Pinned so serialized forms stay compatible across class changes.
         */
        private const val serialVersionUID: Long = -2085801310479443382
    }
}
