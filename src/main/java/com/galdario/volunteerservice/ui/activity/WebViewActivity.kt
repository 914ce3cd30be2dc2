/*
 * Shows the privacy policy, the asset page privacy.html, in a WebView.
 */
package com.galdario.volunteerservice.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView

class WebViewActivity : AppCompatActivity() {
    companion object {
        /**
         * Takes no extras, because the page is always the same.
         */
        fun go(context: Context) {
            context.startActivity(Intent(context, WebViewActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The WebView is made in code rather than from a layout and fills the whole screen.
        val webView = WebView(this)
        setContentView(webView)
        // Loads the page bundled in the app's assets, so no network is needed.
        webView.loadUrl("file:///android_asset/privacy.html")
    }
}
