package com.galdario.volunteerservice.bean

/**
 * function：tab标签实体类
 */
data class TabBean (
    var isChecked: Boolean,
    var title: String
)
