/*
 * Holds login details, status, image url and permissions as nullable mutable properties, the same
 * shape as NewTeamInfo, for Java serialization.
 */
package com.galdario.volunteerservice.bean

import java.io.Serializable

data class OrganizationInfo(
    var loginType: Int?,
    var loginName: String?,
    var loginId: Int?,
    var uuid: String?,
    var status: Int?,
    var imgUrl: String?,
    var permission: List<MyPermission>?
) : Serializable {
    companion object {
        /**
         * Serialization version id specific to this class.
         */
        private const val serialVersionUID = -5457835501225431423L
    }
}
