package com.galdario.volunteerservice.tools

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

object FileUtil {
    /** Makes the folder if it is missing and returns its path. */
    fun checkDirPath(dirPath: String): String {
        File(dirPath).mkdirs()
        return dirPath
    }

    fun getRealFilePathFromUri(context: Context, uri: Uri?): String? {
        if (uri == null || uri.scheme != "content") return uri?.path
        return context.contentResolver.query(uri, arrayOf(MediaStore.Images.ImageColumns.DATA), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }
    }

    /** Clears the app's folder of that name (e.g. "app_webview") and returns its path. */
    fun getCachePath(name: String, context: Context): String {
        val dir = File(context.filesDir.parentFile, name)
        dir.listFiles()?.forEach { it.deleteRecursively() }
        return dir.path
    }
}
