/*
 * Holds a member's login type, name, id, uuid, status, alias, star level and permission list, all
 * nullable and mutable, serializable as one object.
 */
package com.galdario.volunteerservice.bean

import java.io.Serializable

data class NewMemberInfo(
    var loginType: Int?,
    var loginName: String?,
    var loginId: Int?,
    var uuid: String?,
    var status: Int?,
    var jiguangAlias: String?,
    var starLevel: Int?,
    var permission: List<MyPermission>?
) : Serializable {
    companion object {
        /**
         * Fixed id that Java serialization checks when reading a saved instance back.
         */
        private const val serialVersionUID = -9129309465027599214L
    }
}
