/*
 * Carries six Float values, one for each service category named by its fields.
 */
package com.galdario.volunteerservice.bean

data class CartogramVO(var communityService: Float, var tamashaService: Float, var careService: Float, var healthService: Float
                       , var cultureService: Float, var onlineService: Float)
