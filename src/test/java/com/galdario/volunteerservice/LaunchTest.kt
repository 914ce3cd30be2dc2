package com.galdario.volunteerservice

import android.os.Looper
import com.galdario.volunteerservice.ui.activity.WelcomeActivity
import com.galdario.volunteerservice.ui.fragment.SplashDialogFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun launcherShowsTheSplash() {
        val controller = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            val splash = controller.get().supportFragmentManager.fragments.single() as SplashDialogFragment
            assertTrue(splash.dialog.isShowing)
        } finally {
            controller.close()
        }
    }
}
