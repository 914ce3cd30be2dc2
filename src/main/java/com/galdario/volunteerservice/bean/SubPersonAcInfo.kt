/*
 * Holds one person's activity record, with status and sign flags as integers and service times and
 * coordinates as strings.
 */
package com.galdario.volunteerservice.bean

/**
 * Only locationInfo may be null; its list is mutable.
 */
data class SubPersonAcInfo(var activeStatus: Int, var isReport: Int,
                           var is_signOut: Int, var latitude: String,
                           var locationInfo: MutableList<LocationInfo>?, var longitude: String,
                           var name: String, var number: String,
                           var serviceBeginTime: String, var serviceEndTime: String,
                           var signFlag: Int, var signType: Int)
