/*
 * Pairs a DataStatisticsVO with a CartogramVO in one mutable, non-null data class.
 */
package com.galdario.volunteerservice.bean

data class SubDataRecordBean(
    var dataStatisticsVO: DataStatisticsVO,
    var cartogramVO: CartogramVO
)
