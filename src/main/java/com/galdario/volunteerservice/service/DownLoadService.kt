/*
 * Fetches the update package named by the "URL" extra and saves it as update.apk in the app's
 * files folder, replacing any earlier copy. It then shares the file with the system installer
 * through a FileProvider uri.
 */
package com.galdario.volunteerservice.service

import android.app.IntentService
import android.content.Intent
import android.support.v4.content.FileProvider
import com.galdario.volunteerservice.R
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request

/** Downloads the apk named by the "URL" extra into the app's files, then asks to install it. */
class DownLoadService : IntentService("DownLoadService") {
    /**
     * IntentService runs this on a worker thread, so the blocking execute call is allowed here.
     */
    override fun onHandleIntent(intent: Intent?) {
        val url = intent?.getStringExtra("URL") ?: return
        val file = File(filesDir, "update.apk")
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) return
            file.outputStream().use { response.body()!!.byteStream().copyTo(it) }
        }
        // The authority comes from a string resource and must match the provider declared in the
        // manifest.
        val uri = FileProvider.getUriForFile(this, getString(R.string.authorities), file)
        // A service has no task of its own, so the activity needs NEW_TASK. The read grant lets
        // the installer open the file.
        startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }
}
