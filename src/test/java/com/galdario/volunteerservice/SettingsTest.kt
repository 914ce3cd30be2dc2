/*
 * Covers SettingActivity, the JPush receivers, SDK start-up through InitService, the download and
 * install flow of UpdateActivity, and CircleCameraActivity, all under Robolectric. Activities are
 * opened through open, which builds them to resumed and always closes the controller. Services are
 * built and started directly by runService, which then waits on a condition. Results are read from
 * the shadow application's queues of started activities and services, from the dialog and log
 * shadows, and from files in the app's directories. Tests that depend on kind set it first,
 * because the settings switch writes it back.
 */
package com.galdario.volunteerservice

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.hardware.Camera
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.Switch
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.galdario.volunteerservice.app.App
import com.galdario.volunteerservice.app.kind
import com.galdario.volunteerservice.bean.SubVersionBean
import com.galdario.volunteerservice.bean.VersionBean
import com.galdario.volunteerservice.service.DownLoadService
import com.galdario.volunteerservice.service.InitService
import com.galdario.volunteerservice.service.JPushReceiver
import com.galdario.volunteerservice.service.MsgReceiver
import com.galdario.volunteerservice.tools.AccountTool
import com.galdario.volunteerservice.ui.activity.AgreementActivity
import com.galdario.volunteerservice.ui.activity.CircleCameraActivity
import com.galdario.volunteerservice.ui.activity.SettingActivity
import com.galdario.volunteerservice.ui.activity.UpdateActivity
import com.galdario.volunteerservice.ui.activity.WebActivity
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    private val app get() = shadowOf(ctx)

    @Before fun setUp() = StandIn.start()
    @After fun tearDown() = StandIn.stop()

    /**
     * The controller is passed along so a test can drive lifecycle steps such as pause and resume.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null, check: (ActivityController<T>, T) -> Unit) {
        val c = Robolectric.buildActivity(cls, intent).setup()
        try { check(c, c.get()) } finally { c.close() }
    }

    /**
     * performClick returns true only when a click listener ran, so this also asserts that the view
     * is wired.
     */
    private fun Activity.click(id: Int) = assertTrue(findViewById<View>(id)!!.performClick())
    private fun dialogText() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content_dialog).text.toString()
    private fun next() = app.nextStartedActivity

    @Suppress("UNCHECKED_CAST")
    private fun <T> Any.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this) as T

    /** Runs an IntentService the way the system does (its own worker thread) until cond holds. */
    private fun runService(cls: Class<out android.app.Service>, intent: Intent, cond: () -> Boolean) {
        assertEquals(cls.name, intent.component!!.className)
        // startCommand(0, 1) delivers the intent with no flags and start id 1.
        Robolectric.buildService(cls, intent).create().startCommand(0, 1)
        StandIn.idleUntil(cond = cond)
    }

    @Test
    fun settingsSwitchesModeAndReturnsKind() {
        // With kind 1 the mode row shows and the switch is off; switching sets kind to 4, and the
        // back arrow returns that in the kind extra.
        kind = 1
        open(SettingActivity::class.java) { _, a ->
            assertEquals(View.VISIBLE, a.findViewById<View>(R.id.rt_mode_setting)!!.visibility)
            val switch = a.findViewById<Switch>(R.id.btn_switch)!!
            assertFalse(switch.isChecked)
            assertEquals("版本号：1.0", a.findViewById<TextView>(R.id.tv_version)!!.text.toString())
            switch.performClick()
            assertEquals(4, kind)
            a.click(R.id.iv_back_setting)
            assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
            assertEquals(4, shadowOf(a).resultIntent.getIntExtra("kind", 0))
            assertTrue(a.isFinishing)
        }
    }

    @Test
    fun settingsModeRowBackKeyAndRows() {
        kind = 2
        // kind 2 hides the mode row altogether.
        open(SettingActivity::class.java) { _, a -> assertEquals(View.GONE, a.findViewById<View>(R.id.rt_mode_setting)!!.visibility) }
        kind = 4
        StandIn.loginAs("13800000005")
        open(SettingActivity::class.java) { _, a ->
            assertTrue(a.findViewById<Switch>(R.id.btn_switch)!!.isChecked)
            // From kind 4 the switch is on; clicking it sets kind to 1, which the back key returns
            // below.
            a.findViewById<Switch>(R.id.btn_switch)!!.performClick()

            a.click(R.id.rt_modify_setting)
            // The change-password page gets loginType 0 and the about page gets 1.
            next().let { assertTrue(it.getStringExtra("url")!!.endsWith("#/changepass")); assertEquals(0, it.getIntExtra("loginType", -1)) }
            a.click(R.id.rt_about_us)
            next().let { assertTrue(it.getStringExtra("url")!!.endsWith("#/about")); assertEquals(1, it.getIntExtra("loginType", -1)) }
            a.click(R.id.rt_quanxian)
            assertEquals(AgreementActivity::class.java.name, next().component!!.className)

            // A file in the WebView data directory shows whether clearing the cache empties it.
            val web = ctx.getDir("webview", Context.MODE_PRIVATE)
            File(web, "Cookies").writeText("x")
            a.click(R.id.rt_cache)
            assertEquals(0, web.list()!!.size)
            assertEquals("已清除", dialogText())

            // The back key acts like the back arrow: it is reported as handled, and the activity
            // finishes with the result.
            assertTrue(a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
            assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
            assertEquals(1, shadowOf(a).resultIntent.getIntExtra("kind", 0))
            assertTrue(a.isFinishing)
        }
        open(SettingActivity::class.java) { _, a ->
            a.click(R.id.btn_existLogin)
            assertFalse(AccountTool.isLogined(a))
            assertTrue(a.isFinishing)
        }
    }

    private fun push(action: String, extras: Map<String, String> = emptyMap()) =
        Intent(action).apply { extras.forEach { (k, v) -> putExtra(k, v) } }

    @Test
    fun openedPushStartsItsWebPage() {
        for (a in listOf(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.ACTION_NOTIFICATION_OPENED))
            // Both receivers are registered for each of the three actions.
            assertEquals(setOf(JPushReceiver::class.java, MsgReceiver::class.java), app.getReceiversForIntent(Intent(a)).map { it.javaClass }.toSet())
        // The system makes a new receiver for each broadcast.
        JPushReceiver().onReceive(ctx, push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, mapOf(JPushInterface.EXTRA_NOTIFICATION_TITLE to "新活动")))
        assertTrue(ShadowLog.getLogsForTag("JPushReceiver").any { it.msg.contains("新活动") })
        // Each message code maps to a URL fragment and a loginType; code 9 routes the same as code
        // 1.
        val routes = mapOf("1" to ("#/znMessage" to 1), "6" to ("#/shehemems" to 2), "2" to ("#/teamZnMessage" to 2),
            "3" to ("#/teamZnMessage" to 3), "9" to ("#/znMessage" to 1))
        for ((msg, route) in routes) {
            // The open goes to a new receiver instance yet routes by the earlier message, so the
            // code must be kept outside the instance.
            JPushReceiver().onReceive(ctx, push(JPushInterface.ACTION_MESSAGE_RECEIVED, mapOf(JPushInterface.EXTRA_MESSAGE to msg)))
            JPushReceiver().onReceive(ctx, push(JPushInterface.ACTION_NOTIFICATION_OPENED))
            val web = next()
            assertEquals(WebActivity::class.java.name, web.component!!.className)
            assertTrue(msg, web.getStringExtra("url")!!.endsWith(route.first))
            assertEquals(msg, route.second, web.getIntExtra("loginType", -1))
            // A receiver starts the page from a non-activity context, which requires NEW_TASK.
            assertTrue(web.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        }
        MsgReceiver().onReceive(ctx, push(JPushInterface.ACTION_MESSAGE_RECEIVED, mapOf(JPushInterface.EXTRA_MESSAGE to "hi")))
        assertTrue(ShadowLog.getLogsForTag("ACTION_MESSAGE").any { it.msg.contains("hi") })
        // After the message hi, an open through MsgReceiver goes to the team message page.
        MsgReceiver().onReceive(ctx, push(JPushInterface.ACTION_NOTIFICATION_OPENED))
        next().let {
            assertTrue(it.getStringExtra("url")!!.endsWith("#/teamZnMessage"))
            assertTrue(it.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        }
    }

    @Test
    fun sdkInitStartsPushShareAndCrashReporting() {
        CrashReport.setServerUrl(System.getProperty("api.base.url") + "bugly") // crash reports go to this machine
        App.sdkInit(ctx)
        // App.sdkInit starts InitService; its log line marks that the SDK setup has run, so each
        // SDK's settings can be read back.
        runService(InitService::class.java, app.nextStartedService) { ShadowLog.getLogsForTag("InitService").isNotEmpty() }
        assertTrue(JPushInterface.debugMode)
        assertEquals(ctx, JPushInterface.context)
        assertEquals("YOUR_UMENG_APP_KEY", UMConfigure.appKey)
        assertEquals("YOUR_WECHAT_APP_ID", PlatformConfig.weixinId)
        assertEquals("YOUR_QQ_APP_ID", PlatformConfig.qqId)
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID())
    }

    @Test
    fun updateDownloadsTheLinkAndAsksToInstall() {
        val base = System.getProperty("api.base.url")
        // The apk path is appended to the base URL after file/getFile?path= to form the download
        // link.
        val bean = VersionBean(SubVersionBean("1. 优化签到流程", null, 3, "app/volunteer-2.1.0.apk", 1, "安卓", "2024-05-01", "2.1.0"), "200", "", 1, true)
        open(UpdateActivity::class.java, Intent(ctx, UpdateActivity::class.java).putExtra("versionBean", bean)) { _, a ->
            assertEquals(bean.data.content, a.findViewById<TextView>(R.id.tv_updateDec)!!.text.toString())
            assertEquals("最新版本是 :2.1.0", a.findViewById<TextView>(R.id.tv_versionCode)!!.text.toString())
            assertEquals("更新时间：2024-05-01", a.findViewById<TextView>(R.id.tv_publicTime)!!.text.toString())

            // While installs are not allowed, confirming the prompt opens the system screen for
            // this package, and no download starts.
            shadowOf(a.packageManager).setCanRequestPackageInstalls(false)
            a.click(R.id.tvUpdate)
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            next().let {
                assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, it.action)
                assertEquals("package:" + a.packageName, it.dataString)
            }
            assertNull(app.nextStartedService)

            shadowOf(a.packageManager).setCanRequestPackageInstalls(true)
            a.click(R.id.tvUpdate)
            // Once installs are allowed, the click goes straight to the background-download
            // dialog, and confirming it starts DownLoadService.
            assertEquals("进入后台下载", dialogText())
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_sure_fill).performClick()
            val download = app.nextStartedService
            assertEquals(base + "file/getFile?path=app/volunteer-2.1.0.apk", download.getStringExtra("URL"))
            // The wait ends when the service starts the install activity.
            runService(DownLoadService::class.java, download) { app.peekNextStartedActivity() != null }
            // The saved update.apk must match, byte for byte, what the same URL serves.
            assertArrayEquals(URL(download.getStringExtra("URL")).readBytes(), File(ctx.filesDir, "update.apk").readBytes())
            next().let {
                assertEquals(Intent.ACTION_VIEW, it.action)
                assertEquals("application/vnd.android.package-archive", it.type)
                // The apk is offered through the app's FileProvider authority; a service starts
                // it, so NEW_TASK is set.
                assertEquals("com.galdario.volunteerservice.FileProvider", it.data!!.authority)
                assertTrue(it.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
            }
        }
    }

    @Test
    fun cameraPreviewsWhileShownAndSavesThePicture() {
        open(CircleCameraActivity::class.java) { c, a ->
            val camera = shadowOf(a.field<Any>("mCamera").field<Camera>("camera"))
            assertTrue(camera.isPreviewing)
            // Preview follows the lifecycle: it is off after pause and on again after resume.
            c.pause()
            assertFalse(camera.isPreviewing)
            c.resume()
            assertTrue(camera.isPreviewing)
            a.click(R.id.take_picture)
            // The file exists right after the click, so the picture is written without further
            // idling.
            assertTrue(File(a.externalCacheDir, "shibie.jpg").exists())
        }
    }
}
