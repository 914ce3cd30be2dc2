/*
 * Holds a name, resource id, color resource and url; omitting colorRes requires passing url by
 * name.
 */
package com.galdario.volunteerservice.bean

data class OptionsBean(var name: String, var resId: Int, var colorRes: Int = 0, var url: String)
