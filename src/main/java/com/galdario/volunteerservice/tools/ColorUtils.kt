package com.galdario.volunteerservice.tools

import android.app.Activity
import android.os.Build
import android.view.View

object ColorUtils {
    /** Dark status bar icons on the light screens (API 23+). */
    fun setLightMode(activity: Activity?) {
        val decor = activity?.window?.decorView ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
