/*
 * A Serializable holder whose id, title and image name may each be null.
 */
package com.galdario.volunteerservice.bean

import java.io.Serializable

data class MyPermission(
	var id: String?,
	var title: String?,
	var iosImageName: String?
) : Serializable {
	companion object {
		/**
		 * A fixed version, so serialization checks do not use a computed class hash.
		 */
		private const val serialVersionUID = 1L
	}
}
