/*
 * Robolectric tests of the launch route. WelcomeActivity shows SplashDialogFragment, which routes
 * by the consent flag to PermissionActivity or LoginActivity; PermissionActivity then records or
 * declines consent. launch checks that the splash is up before its delay runs, advances past the
 * delay and returns the Intent that was started. The consent tests check the agreement links, then
 * that yes saves consent, starts InitService and LoginActivity and finishes, while no only
 * finishes.
 */
package com.galdario.volunteerservice

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.widget.Button
import android.widget.TextView
import com.galdario.volunteerservice.app.isQuanxian
import com.galdario.volunteerservice.app.setQuanxian
import com.galdario.volunteerservice.service.InitService
import com.galdario.volunteerservice.ui.activity.LoginActivity
import com.galdario.volunteerservice.ui.activity.PermissionActivity
import com.galdario.volunteerservice.ui.activity.WelcomeActivity
import com.galdario.volunteerservice.ui.fragment.SplashDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    /**
     * Read as a getter, so each use asks for the shadow of the current application.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    /** Launches WelcomeActivity and returns the screen the splash routes to. */
    private fun launch(): Intent {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        try {
            // 600 ms is short of the splash's 1500 ms delay, so the dialog must still be showing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            // single() fails unless the splash is the only fragment.
            val splash = welcome.get().supportFragmentManager.fragments.single() as SplashDialogFragment
            assertTrue(splash.dialog.isShowing)
            // Two more seconds pass the delay, so routing has run and WelcomeActivity is
            // finishing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            assertTrue(welcome.get().isFinishing)
            return app.nextStartedActivity
        } finally {
            // The controller is closed even when an assertion fails, after the returned Intent has
            // been read.
            welcome.close()
        }
    }

    @Test
    fun firstLaunchAsksForConsentThenLogsIn() {
        val next = launch()
        assertEquals(PermissionActivity::class.java.name, next.component!!.className)
        // The consent screen is built from the Intent the splash started.
        val permission = Robolectric.buildActivity(PermissionActivity::class.java, next).setup()
        try {
            val activity = permission.get()
            val text = activity.findViewById<TextView>(R.id.text_agreement)!!.text as Spanned
            val links = text.getSpans(0, text.length, ClickableSpan::class.java)
            assertEquals(listOf("《用户协议》", "《隐私政策》"),
                links.map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() })
            // Each link is drawn in red, checked by applying its draw state to a fresh paint.
            links.forEach { val paint = TextPaint(); it.updateDrawState(paint); assertEquals(Color.RED, paint.color) }

            activity.findViewById<Button>(R.id.btn_yes)!!.performClick()
            assertTrue(isQuanxian())
            // Services and activities come from separate queues, so both starts are checked.
            assertEquals(InitService::class.java.name, app.nextStartedService.component!!.className)
            assertEquals(LoginActivity::class.java.name, app.nextStartedActivity.component!!.className)
            assertTrue(activity.isFinishing)
        } finally {
            permission.close()
        }
    }

    @Test
    fun declineClosesWithoutConsent() {
        // Built without the splash, as if the consent screen were opened directly.
        val permission = Robolectric.buildActivity(PermissionActivity::class.java).setup()
        try {
            permission.get().findViewById<Button>(R.id.btn_no)!!.performClick()
            assertTrue(permission.get().isFinishing)
            assertFalse(isQuanxian())
            // Declining starts no screen.
            assertEquals(null, app.nextStartedActivity)
        } finally {
            permission.close()
        }
    }

    @Test
    fun laterLaunchGoesStraightToLogin() {
        // With consent already saved, the splash goes straight to LoginActivity.
        setQuanxian(true)
        assertEquals(LoginActivity::class.java.name, launch().component!!.className)
    }
}
