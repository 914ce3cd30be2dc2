/*
 * Holds login details, status, image url and permission list, all nullable; the fields match
 * OrganizationInfo but form a separate serializable type.
 */
package com.galdario.volunteerservice.bean

import java.io.Serializable

data class NewTeamInfo(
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
         * Explicit serialization version id for this class.
         */
        private const val serialVersionUID = 1925069751575872352L
    }
}
