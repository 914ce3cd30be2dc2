/*
 * A data class carrying one mutable integer state and nothing else.
 */
package com.galdario.volunteerservice.bean

data class MarkBean(
        var state : Int
) {
}
