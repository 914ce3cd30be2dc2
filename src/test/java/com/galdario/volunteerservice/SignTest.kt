/*
 * Robolectric tests that drive the sign tab of OMainActivity and ScanActivity against the local
 * HTTP server that StandIn starts, checking texts, map overlays, dialogs, toasts, and the intents
 * and results passed between the two screens. Each test logs a member in with StandIn.loginAs,
 * places the device by writing coordinates to system properties with at, and opens the main screen
 * through signTab. signTab also switches to the sign tab and takes one location fix. Replies are
 * handled on the paused main looper, so helpers call idle after each action, and work timed on the
 * computation scheduler waits for the test clock. setUp must start the server before any login,
 * and tearDown undoes every global change so no state reaches the next test.
 */
package com.galdario.volunteerservice

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.*
import cn.jpush.android.api.JPushInterface
import com.baidu.location.BDLocation
import com.baidu.mapapi.map.Marker
import com.galdario.volunteerservice.app.APP_BDLocation
import com.galdario.volunteerservice.app.activeCode
import com.galdario.volunteerservice.app.isSign
import com.galdario.volunteerservice.app.setSign
import com.galdario.volunteerservice.tools.AccountTool
import com.galdario.volunteerservice.tools.commondb.DataBaseDao
import com.galdario.volunteerservice.ui.activity.OMainActivity
import com.galdario.volunteerservice.ui.activity.ScanActivity
import com.galdario.volunteerservice.ui.fragment.SignFragment
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Sign-in, sign-out and position reporting on SignFragment (tab 1 of OMainActivity) and ScanActivity. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SignTest {
    /**
     * Work timed on the computation scheduler moves only when a test advances this clock, either
     * by tick's 5 minutes or by a direct advanceTimeBy.
     */
    private val clock = TestScheduler()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Robolectric removes the intent it returns from its queue, so each read gives the next
     * started intent or null. Tests that need an intent twice keep it in a val, as signIn and
     * signOut do.
     */
    private val started get() = shadowOf(app).nextStartedActivity
    /**
     * Every controller opened through open is kept here so that tearDown can close it.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        // The server is seeded again for every test, and api.base.url points at its port, so
        // changes a test makes to the store never reach another test.
        StandIn.start()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // Requests run in turn on the calling thread, so one idle() delivers every answer.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        // The newest screen is closed first, so a ScanActivity opened over OMainActivity is closed
        // before the main screen.
        screens.reversed().forEach { it.close() }
        StandIn.stop()
        RxJavaPlugins.reset()
        // APP_BDLocation is app-wide and outlives the activities, so it is cleared here and a
        // later test's screens never see an old fix.
        APP_BDLocation = null
        // at and scan set these three properties, and clearing them keeps one test's position or
        // QR image from leaking into the next.
        listOf("location.latitude", "location.longitude", "scanner.image").forEach { System.clearProperty(it) }
    }

    /**
     * This runs only the main-looper tasks that are due now. Delayed tasks, such as the 3-second
     * ones in qrRepliesAndRange, need idleFor.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * This only records the coordinates as text. The fragment sees them only when fix requests a
     * location.
     */
    private fun at(lat: Double, lng: Double) = System.setProperty("location.latitude", "$lat").also { System.setProperty("location.longitude", "$lng") }

    /**
     * The controller is registered before the screen is returned, and idle runs its start-up work
     * and the replies to its first requests.
     */
    private fun <T : Activity> open(c: ActivityController<T>): T = c.also { screens += it }.get().also { idle() }

    /** The member on the sign tab of OMainActivity at (lat, lng), the list shown, one more fix taken. */
    private fun signTab(phone: String, lat: Double, lng: Double): SignFragment {
        StandIn.loginAs(phone)
        at(lat, lng)
        val main = open(Robolectric.buildActivity(OMainActivity::class.java).setup())
        // This click switches the main screen to tab 1. The idle that follows lets the fragment be
        // added before it is looked up.
        main.findViewById<RadioButton>(R.id.rbtn_sign_main)!!.performClick()
        idle()
        // single() fails the test if no SignFragment, or more than one, is attached.
        return main.supportFragmentManager.fragments.filterIsInstance<SignFragment>().single().also { fix(it) }
    }

    /** The location device reports a fix (moved to lat, lng when given). */
    private fun fix(f: SignFragment, lat: Double? = null, lng: Double = 0.0) {
        lat?.let { at(it, lng) }
        // The requested fix is delivered through the main looper, so idle is needed before its
        // effects can be checked.
        f.mLocationClient!!.requestLocation().also { idle() }
    }

    /**
     * After the clock moves, idle processes whatever the timed work posted to the main thread,
     * such as the reply to an upload.
     */
    private fun tick() = clock.advanceTimeBy(5, TimeUnit.MINUTES).also { idle() }
    private fun text(f: SignFragment, id: Int) = f.view!!.findViewById<TextView>(id)!!.text.toString()
    private fun overlays(f: SignFragment) = f.mBaiduMap!!.overlays
    private fun markers(f: SignFragment) = overlays(f).filterIsInstance<Marker>().map { it.position.latitude to it.position.longitude }
    /**
     * compoundDrawables[1] is the top drawable of the sign radio button. Its pixels are compared
     * with the resource bitmap, which is how the tests tell the sign-in state from the sign-out
     * state. Real pixels need the NATIVE graphics mode set on the class.
     */
    private fun icon(f: SignFragment, res: Int) = f.activity!!.let {
        (it.findViewById<RadioButton>(R.id.rbtn_sign_main)!!.compoundDrawables[1] as BitmapDrawable).bitmap
            .sameAs((it.resources.getDrawable(res) as BitmapDrawable).bitmap)
    }
    private fun chooser(f: SignFragment): ListView {
        // Clicking the right-hand title view opens the popup, and the activity list is read from
        // the popup's content.
        f.view!!.findViewById<View>(R.id.layout_title_right)!!.performClick()
        return f.popupWindow!!.contentView.findViewById(R.id.list_pop)!!
    }
    /**
     * Only the latest toast is read, through its custom message view. A toast without that view
     * makes this fail with a null pointer.
     */
    private fun toast() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_message_status)!!.text.toString()
    /**
     * last throws when no showing dialog has exactly this content. So calling dialog also asserts
     * that the dialog is up.
     */
    private fun dialog(text: String) = ShadowDialog.getShownDialogs()
        .last { it.isShowing && it.findViewById<TextView>(R.id.tv_content_dialog)?.text?.toString() == text }
    private fun Dialog.click(id: Int) = findViewById<View>(id)!!.performClick().also { idle() }
    /**
     * This sends a JPush message-received broadcast carrying the given text. In these tests "5"
     * reloads the activity list and "4" does not.
     */
    private fun push(message: String) =
        app.sendBroadcast(Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, message)).also { idle() }

    /** Opens the scanner with the intent the main button started, in front of a QR image of [code]. */
    private fun scan(intent: Intent, code: String): ScanActivity {
        val m = QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240)
        // Pixel index it maps to column it % 240 and row it / 240, the row-major order that
        // createBitmap expects. For example, index 241 is column 1, row 1.
        val px = IntArray(240 * 240) { if (m[it % 240, it / 240]) Color.BLACK else Color.WHITE }
        val file = File(app.cacheDir, "qr.png")
        file.outputStream().use { Bitmap.createBitmap(px, 240, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The scanner is pointed at the PNG through this property before the activity is built
        // from the intent the main button started.
        System.setProperty("scanner.image", file.path)
        return open(Robolectric.buildActivity(ScanActivity::class.java, intent).setup())
    }

    @Test
    fun signTabShowsChosenActivityMapAndRange() {
        // At the old people's home: the list comes in the order of the member's registrations.
        val f = signTab("13800000001", 39.087, 117.198)
        // On opening, the first activity in registration order is chosen.
        assertEquals("海河沿岸环境清洁", text(f, R.id.sign_name))
        var list = chooser(f)
        val rows = (0 until list.count).map { list.adapter.getView(it, null, list) as TextView }
        assertEquals(listOf("海河沿岸环境清洁", "社区敬老服务", "城市马拉松赛会服务"), rows.map { it.text.toString() })
        // The chosen row is red and the other rows are dark grey.
        assertEquals(listOf(Color.RED, Color.DKGRAY, Color.DKGRAY), rows.map { it.currentTextColor })
        // Choosing row 1 switches to the second activity and closes the popup.
        list.performItemClick(null, 1, 1)
        idle()
        assertFalse(f.popupWindow!!.isShowing)
        assertEquals(listOf("社区敬老服务", "活动时间：2024-06-01 09:00~2030-12-31 17:00"), listOf(text(f, R.id.sign_name), text(f, R.id.time)))
        assertEquals(View.VISIBLE, f.view!!.findViewById<View>(R.id.tv_yibaoming)!!.visibility)
        assertTrue(icon(f, R.drawable.img_sign_in))
        assertEquals(listOf(39.087 to 117.198, 39.087 to 117.198), markers(f)) // the user, sign point 21
        assertEquals(3, overlays(f).size) // and its circle
        fix(f)
        assertEquals("已进入活动范围", f.tvPositionInfo!!.text.toString())
        // Moved to the marathon's point, a reload keeps the chosen activity.
        fix(f, 39.083, 117.201)
        // After moving, a reload through message "5" keeps the second activity chosen rather than
        // returning to the first.
        push("5")
        assertEquals("社区敬老服务", text(f, R.id.sign_name))

        list = chooser(f)
        list.performItemClick(null, 0, 0)
        idle()
        assertEquals("海河沿岸环境清洁", text(f, R.id.sign_name))
        // This activity has two sign points, so the map holds the user marker plus one marker and
        // one circle for each point.
        assertEquals(5, overlays(f).size) // the user, two sign points, two circles
        fix(f) // 280 m from the nearer point 11
        assertEquals("不在活动范围", f.tvPositionInfo!!.text.toString())
        fix(f, 39.088, 117.205) // at point 12, the nearest now
        assertEquals("已进入活动范围", f.tvPositionInfo!!.text.toString())

        // The finished marathon: nothing drawn, no button type, the main button does nothing.
        list = chooser(f)
        // Row 2 is the finished activity, which gets no overlays and no sign button type.
        list.performItemClick(null, 2, 2)
        idle()
        assertTrue(overlays(f).isEmpty())
        // The dialog count taken before the click shows that the click adds no dialog and starts
        // no screen.
        val dialogs = ShadowDialog.getShownDialogs().size
        f.setOnMainClick()
        assertEquals(listOf(null, dialogs), listOf(started, ShadowDialog.getShownDialogs().size))
        // No longer signed up for the marathon: a reload shows the first activity.
        StandIn.store().getAsJsonArray("registrations").remove(2)
        push("5")
        assertEquals("海河沿岸环境清洁", text(f, R.id.sign_name))
    }

    @Test
    fun qrSignInThenSignOut() {
        val f = signTab("13800000001", 39.0851, 117.1994) // at sign point 11 of the river clean-up
        f.setOnMainClick()
        // The intent is kept because started consumes it, and the same intent is later passed to
        // receiveResult.
        val signIn = started
        assertEquals(ScanActivity::class.java.name, signIn.component!!.className)
        assertEquals(39.0851, signIn.getParcelableExtra<BDLocation>("location")!!.latitude, 0.0)
        // Type 0 marks sign-in, and the extras carry the identity id 11 and the chosen activity's
        // number.
        assertEquals(listOf(0, 11, "HD20240001"),
            listOf(signIn.getIntExtra("type", -1), signIn.getIntExtra("loginId", -1), signIn.getStringExtra("checkActivityNumber")))
        val scanIn = scan(signIn, "HD20240001")
        dialog("是否确认签到？").click(R.id.btn_sure_fill)
        // Confirming sets the app-wide flag and code, and the scanner finishes with result code
        // 602.
        assertEquals(listOf(true, "HD20240001", 602, true), listOf(isSign(), activeCode, shadowOf(scanIn).resultCode, scanIn.isFinishing))
        // Robolectric does not deliver the scanner's result by itself, so it is handed to the main
        // screen here as if the scanner had returned.
        shadowOf(f.activity!!).receiveResult(signIn, 602, null)
        idle()
        assertTrue(icon(f, R.drawable.img_sign_out))

        f.setOnMainClick()
        val signOut = started
        // Once the member is signed in, the main button starts the scanner with type 1 for
        // sign-out.
        assertEquals(1, signOut.getIntExtra("type", -1))
        val scanOut = scan(signOut, "HD20240001")
        dialog("是否确认签退？").click(R.id.btn_sure_fill)
        assertEquals(602, shadowOf(scanOut).resultCode)
        shadowOf(f.activity!!).receiveResult(signOut, 602, null)
        idle()
        assertTrue(overlays(f).isEmpty()) // the activity is done
        // Signed out already (20001): confirming closes without a result.
        val twice = scan(signOut, "HD20240001")
        dialog("是否确认签退？").click(R.id.btn_sure_fill)
        dialog("您已签退，无需重复签退").click(R.id.btn_sure_fill)
        assertEquals(listOf(true, Activity.RESULT_CANCELED), listOf(twice.isFinishing, shadowOf(twice).resultCode))
    }

    @Test
    fun qrRepliesAndRange() {
        val f = signTab("13800000001", 39.2, 117.3) // far from every sign point
        f.setOnMainClick()
        // Far from every sign point, the main button shows a toast and starts no scanner.
        assertEquals(listOf("请到签到地点签到活动", null), listOf(toast(), started))
        fix(f, 39.0851, 117.1994)
        f.setOnMainClick()
        val signIn = started

        // Not signed up for the library's activity: its sign-up page opens once confirmed.
        val other = scan(signIn, "HD20240004")
        dialog("是否确认签到？").click(R.id.btn_sure_fill)
        dialog("您还未报名该活动，是否前往报名？").click(R.id.btn_sure_fill)
        assertEquals("https://web.volunteer.example/#/huodongxiangqing?number=HD20240004", started.getStringExtra("url"))
        assertTrue(other.isFinishing)
        // An error shows and the scanner reads again; cancel closes.
        val unknown = scan(signIn, "HD20249999")
        dialog("是否确认签到？").click(R.id.btn_sure_fill)
        assertEquals("活动不存在", toast())
        // Three seconds of looper time let the scanner read the code again, so the confirmation
        // dialog appears again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        dialog("是否确认签到？").click(R.id.btn_cancel_fill)
        assertTrue(unknown.isFinishing)
        // Signed in already (20001): flag and code are set once the message is confirmed.
        scan(signIn, "HD20240001")
        dialog("是否确认签到？").click(R.id.btn_sure_fill)
        // The local flag and code are cleared so the check below can show that the 20001 reply
        // sets them again.
        setSign(false)
        activeCode = ""
        val again = scan(signIn, "HD20240001")
        dialog("是否确认签到？").click(R.id.btn_sure_fill)
        val message = dialog("您已签到，无需重复签到")
        // The flag is still false while the message is showing, so the state is set only on
        // confirmation.
        assertFalse(isSign())
        message.click(R.id.btn_sure_fill)
        assertEquals(listOf(true, "HD20240001", 602), listOf(isSign(), activeCode, shadowOf(again).resultCode))

        shadowOf(f.activity!!).receiveResult(signIn, 602, null)
        idle()
        // Signed in and far away again, the main button now shows the sign-out range toast
        // instead.
        fix(f, 39.2, 117.3)
        f.setOnMainClick()
        assertEquals("请到签退地点签退活动", toast())
    }

    @Test
    fun dialogSignInThenSignOut() {
        // This member's activity signs in through a dialog, so no scanner is started.
        val f = signTab("13800000004", 39.087, 117.198) // signed up for the old people's home (dialog signing)
        assertTrue(icon(f, R.drawable.img_sign_in))
        f.setOnMainClick()
        dialog("是否确认签到？").click(R.id.btn_sure_fill)
        assertEquals(listOf("签到成功", true), listOf(toast(), isSign()))
        assertTrue(icon(f, R.drawable.img_sign_out)) // reloaded
        f.setOnMainClick()
        val confirm = dialog("是否确认签退？")
        confirm.click(R.id.btn_sure_fill)
        // The server rounds the elapsed milliseconds divided by 360000 and then divides by 10. A
        // sign-out under 3 minutes, for example 100000 ms, becomes 0.278, rounds to 0 and gives
        // 0.0 hours.
        assertEquals(listOf(false, "签退成功，本次服务0.0小时"), listOf(confirm.isShowing, toast()))
        assertTrue(overlays(f).isEmpty()) // reloaded: the activity is done
    }

    @Test
    fun dialogSignInWithoutActivity() {
        val f = signTab("13800000004", 39.087, 117.198)
        f.setOnMainClick()
        val confirm = dialog("是否确认签到？")
        // Meanwhile a member with no activity logs in and a push reloads the (empty) list.
        AccountTool.writeLoginMember(StandIn.loginAs("13800000005"), true)
        push("5")
        assertEquals("暂无报名活动", text(f, R.id.sign_name))
        confirm.click(R.id.btn_sure_fill)
        // Confirming the dialog from the earlier list, now that the list is empty, shows this
        // message instead of signing in.
        dialog("您还未报名志愿活动")
        assertEquals(listOf(false, false), listOf(confirm.isShowing, isSign()))
    }

    @Test
    fun positionsStoredUploadedUntilSignedOut() {
        val f = signTab("13800000004", 39.087, 117.198)
        f.setOnMainClick()
        dialog("是否确认签到？").click(R.id.btn_sure_fill)
        val dao = DataBaseDao(app)
        var fixes = 0
        // Fixes are repeated until the first position row is stored, and more than 20 tries fail
        // the test.
        while (dao.selectData() == "[]") fix(f).also { assertTrue(++fixes <= 20) }
        // After the first row, 19 further requested fixes add no row. The check below shows that
        // the next row comes only with the report that arrives after 3 s.
        repeat(19) { fix(f) }
        val point = """{"longitude":"117.198","latitude":"39.087"}"""
        assertEquals("[$point]", dao.selectData())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) // the 20th, the device's own report every 3 s
        assertEquals("[$point, $point]", dao.selectData())
        // The upload is due once the clock moves 5 minutes. runOneTask then sends it without
        // handling its reply.
        clock.advanceTimeBy(5, TimeUnit.MINUTES)
        shadowOf(Looper.getMainLooper()).runOneTask() // the upload is sent
        dao.addData("117.2", "39.1") // and a fix stored before its reply
        // The reply deletes only the rows that were sent, so the row added in between survives.
        idle() // uploaded: the rows it sent are deleted
        assertEquals("""[{"longitude":"117.2","latitude":"39.1"}]""", dao.selectData())

        f.setOnMainClick()
        dialog("是否确认签退？").click(R.id.btn_sure_fill)
        // After sign-out the server's member/movement has no open record and answers 405, which
        // the app treats by clearing the flag and disposing the interval.
        tick() // refused (405): flag cleared, interval stopped
        assertEquals(listOf(false, true), listOf(isSign(), f.disposable!!.isDisposed))
    }

    @Test
    fun workReportGpsPromptAndPushReload() {
        // With the GPS provider off, opening the sign tab shows the prompt to turn it on.
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        val f = signTab("13800000001", 39.0851, 117.1994)
        val gps = dialog("请在设置中打开Gps")
        gps.click(R.id.btn_cancel_fill)
        assertFalse(gps.isShowing)
        f.view!!.findViewById<View>(R.id.tv_workReport_signFrg)!!.performClick()
        assertEquals("https://web.volunteer.example/#/addWorkReport?number=HD20240001", started.getStringExtra("url"))
        // Changed on the server: only message 5 reloads the list.
        StandIn.store().getAsJsonArray("activities")[0].asJsonObject.run { addProperty("name", "海河清洁"); addProperty("isReport", 0) }
        push("4")
        assertEquals("海河沿岸环境清洁", text(f, R.id.sign_name))
        push("5")
        assertEquals("海河清洁", text(f, R.id.sign_name))
        // An isReport of 0 hides the work-report link.
        assertEquals(View.GONE, f.view!!.findViewById<View>(R.id.tv_workReport_signFrg)!!.visibility)
    }
}
