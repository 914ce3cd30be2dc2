/*
 * Reads the installed app's version name from the package manager.
 */
package com.galdario.volunteerservice.tools

import android.content.Context

object AppUtil {
    fun getVersionName(context: Context): String? = context.packageManager.getPackageInfo(context.packageName, 0).versionName
}
