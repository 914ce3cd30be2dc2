/*
 * Pairs an OrgnizeDataStatisticsVO with an OrgnizeCartogramVO; both fields are mutable and
 * non-null.
 */
package com.galdario.volunteerservice.bean

data class SubDatasOrgnizeBean(
    var dataStatisticsVO: OrgnizeDataStatisticsVO,
    var cartogramVO: OrgnizeCartogramVO
)
