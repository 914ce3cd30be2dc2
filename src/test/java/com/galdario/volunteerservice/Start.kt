package com.galdario.volunteerservice

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.Button
import com.galdario.volunteerservice.ui.activity.PermissionActivity
import com.galdario.volunteerservice.ui.activity.WelcomeActivity
import com.galdario.volunteerservice.ui.fragment.SplashDialogFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start (README): the stand-in server and the launcher in Robolectric; the app routes itself
 * and each screen it reaches is saved as a PNG under app/target/screens. It asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    /**
     * Incremented before use, so the first file is 1-splash.png, the next 2-<ActivityName>.png,
     * and so on.
     */
    private var count = 0

    private fun shot(view: View, name: String) {
        // createBitmap throws on a zero width or height, so the view must already be laid out; the
        // idle calls before each shot allow for that.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/${++count}-$name.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${file.absolutePath}")
    }

    /**
     * Advances the paused main looper's clock by ms and runs every post due within it, so delayed
     * steps such as the splash timeout actually fire.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun run() {
        StandIn.start()
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        idle(600)
        // single() fails unless exactly one fragment is attached at this point, the splash dialog.
        val splash = welcome.get().supportFragmentManager.fragments.single() as SplashDialogFragment
        shot((splash.dialog as Dialog).window!!.decorView, "splash")
        idle(2000)
        // Each read removes and returns the oldest intent the app started, or null when none
        // remain.
        var intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        while (intent != null) {
            // The intent's component names the class; asSubclass rejects anything that is not an
            // Activity before it is built.
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val screen = Robolectric.buildActivity(cls, intent).setup().get()
            idle(1000)
            shot(screen.window.decorView, cls.simpleName)
            // On a first run the user agrees to the terms; every other screen waits for the user.
            if (screen is PermissionActivity) screen.findViewById<Button>(R.id.btn_yes)!!.performClick()
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        }
        StandIn.stop()
    }
}
