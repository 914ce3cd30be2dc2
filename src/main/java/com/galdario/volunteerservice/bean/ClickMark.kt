/*
 * Pairs an id and fabulousType with a clickCout integer, all mutable.
 */
package com.galdario.volunteerservice.bean

data class ClickMark(var id:Int,
                     var fabulousType:Int,
                     var clickCout:Int)
