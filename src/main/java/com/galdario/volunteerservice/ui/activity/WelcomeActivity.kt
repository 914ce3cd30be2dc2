/*
 * Shows SplashDialogFragment half a second after the activity is created.
 */
package com.galdario.volunteerservice.ui.activity

import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import com.galdario.volunteerservice.ui.fragment.SplashDialogFragment

class WelcomeActivity : AppCompatActivity() {
    var splashDialogFragment = SplashDialogFragment.newInstance()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Handler() binds to the creating main thread's looper, so show runs on the UI thread
        // after 500 ms.
        Handler().postDelayed(Runnable {
            splashDialogFragment.show(this.supportFragmentManager)
        }, 500)

    }
}
