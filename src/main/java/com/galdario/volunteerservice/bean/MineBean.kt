/*
 * Wraps a result flag, code, message and page count around a SubMineBean payload.
 */
package com.galdario.volunteerservice.bean

data class MineBean(
	var success: Boolean,
	var code: String,
	var message: String,
	var data: SubMineBean,
	var pages: Int
)
