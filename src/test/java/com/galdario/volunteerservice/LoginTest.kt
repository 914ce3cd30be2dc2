/*
 * Drives LoginActivity and BindActivity under Robolectric against a server whose log goes to
 * System.out. It covers password and SMS-code login, error messages, QQ and WeChat binding, the
 * redirect for an account already logged in, and the register, forgot-password and agreement
 * links. Each test builds the activity through onLogin, types into fields and clicks views by id,
 * and waits with StandIn.idleUntil for the request to settle. It then checks the next started
 * activity, the toast or dialog text and the stored account. The uid property and the RxJava
 * scheduler hook are global, so tearDown clears both after every test.
 */
package com.galdario.volunteerservice

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.galdario.volunteerservice.app.kind
import com.galdario.volunteerservice.app.scoreValue
import com.galdario.volunteerservice.bean.LoginNewBean
import com.galdario.volunteerservice.http.HttpSubscriber
import com.galdario.volunteerservice.http.OnResultCallBack
import com.galdario.volunteerservice.http.convert.ApiException
import com.galdario.volunteerservice.tools.AccountTool
import com.galdario.volunteerservice.ui.activity.AgreementActivity
import com.galdario.volunteerservice.ui.activity.BindActivity
import com.galdario.volunteerservice.ui.activity.LoginActivity
import com.galdario.volunteerservice.ui.activity.OMainActivity
import com.galdario.volunteerservice.ui.activity.WebActivity
import com.galdario.volunteerservice.widget.CustomViewSwitcher
import io.reactivex.Observable
import org.junit.After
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * These are getters, so each access reads the application of the current test run; app is its
     * shadow, which queues the activities that were started.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    private val app get() = shadowOf(context)

    @Before fun setUp() = StandIn.start()

    /**
     * codeLogin swaps the computation scheduler and the third-party tests set umeng.uid, so both
     * are undone here; otherwise a later test would inherit them.
     */
    @After fun tearDown() {
        StandIn.stop()
        System.clearProperty("umeng.uid")
        RxJavaHooks.reset()
    }

    private fun <T : View> Activity.v(id: Int) = findViewById<T>(id)!!
    private fun Activity.type(id: Int, text: String) = v<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = v<View>(id).performClick()
    /**
     * nextStartedActivity removes the intent it returns, so successive calls walk the queue, and
     * null means nothing more was started.
     */
    private fun nextScreen() = app.nextStartedActivity?.component?.className
    /**
     * Reads the message TextView inside the toast's custom layout; it fails if the latest toast
     * lacks that view.
     */
    private fun toastText() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_message_status)!!.text.toString()
    private fun dialogText() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content_dialog)!!.text.toString()
    /**
     * Registering the package makes the app under test find the QQ or WeChat client installed.
     */
    private fun install(pkg: String) = shadowOf(context.packageManager).installPackage(
        PackageInfo().apply { packageName = pkg; applicationInfo = ApplicationInfo().apply { packageName = pkg } })

    /** What the server logs (each request's method and URL, the SMS codes) while body runs. */
    private fun serverLog(body: () -> Unit): String {
        // Output goes to an autoflushing stream over a buffer and is restored in finally, so a
        // failing body still leaves the console as it was.
        val out = System.out
        val log = ByteArrayOutputStream()
        System.setOut(PrintStream(log, true))
        try { body() } finally { System.setOut(out) }
        return log.toString()
    }

    private fun onLogin(body: (LoginActivity) -> Unit) {
        // setup() takes the activity to resumed; close() destroys it even when an assertion in
        // body throws.
        val c = Robolectric.buildActivity(LoginActivity::class.java).setup()
        try { body(c.get()) } finally { c.close() }
    }

    /** Opens BindActivity from the started intent, binds with the account and returns its result. */
    private fun bind(intent: Intent, phone: String, password: String): Intent {
        val c = Robolectric.buildActivity(BindActivity::class.java, intent).setup()
        try {
            val b = c.get()
            b.type(R.id.et_username_bind, phone)
            b.type(R.id.et_pwd_bind, password)
            b.click(R.id.btn_login_bind)
            StandIn.idleUntil { b.isFinishing }
            // The result code is OK even for a failed bind, as the wrong-password case shows; the
            // outcome travels in the code extra, which is 200 on success.
            assertEquals(Activity.RESULT_OK, shadowOf(b).resultCode)
            return shadowOf(b).resultIntent
        } finally { c.close() }
    }

    /** Sends a third-party login to bindCheck; an unbound uid opens BindActivity, whose intent is returned. */
    private fun thirdLogin(a: LoginActivity, button: Int): Intent {
        a.click(button)
        // peek leaves the intent queued, so the wait does not use it up and the next line can take
        // it.
        StandIn.idleUntil { app.peekNextStartedActivity() != null }
        return app.nextStartedActivity
    }

    @Test
    fun passwordLogin() = onLogin { a ->
        assertEquals(1, a.v<CustomViewSwitcher>(R.id.switch_login).displayedChild)
        a.click(R.id.tv_phone_loign)
        assertEquals(0, a.v<CustomViewSwitcher>(R.id.switch_login).displayedChild)
        assertEquals("手机快捷登录", a.v<TextView>(R.id.tv_phone_loign).text.toString())
        a.type(R.id.et_userName, "13800000001")
        a.type(R.id.et_pwd_login, "123456")
        val log = serverLog {
            a.click(R.id.btn_login)
            StandIn.idleUntil { a.isFinishing }
        }
        // the password goes in the form body, not in the URL that servers and proxies log
        assertTrue(log, log.contains("POST /login/login -> "))
        // 13800000001 logs in as uuid-m1 with score 3, while codeLogin's 13800000002 gives uuid-m2
        // and 4, so these values tell the accounts apart.
        assertEquals(MainActivity::class.java.name, nextScreen())
        assertTrue(AccountTool.isLogined(context))
        assertEquals("uuid-m1", AccountTool.readLoginMember().memberInfo!!.uuid)
        assertEquals(3, scoreValue)
    }

    @Test
    fun codeLogin() {
        // Routing the countdown to a TestScheduler lets the test move time by hand.
        val timer = TestScheduler()
        RxJavaHooks.setOnComputationScheduler { timer }
        onLogin { a ->
            val btnCode = a.v<Button>(R.id.btn_code)
            a.type(R.id.et_userName, "13800000002")
            // The server's SMS goes to its log: read the code from there, as the user reads the message.
            val sms = serverLog {
                btnCode.performClick()
                StandIn.idleUntil { !btnCode.isEnabled }
            }
            val code = Regex("SMS code for 13800000002: (\\d{6})").find(sms)!!.groupValues[1]
            // one second at a time, as the ticks come
            fun tick(s: Long) { timer.advanceTimeBy(s, TimeUnit.SECONDS); shadowOf(Looper.getMainLooper()).idle() }
            // tick(0) runs the first emission, which shows 60 seconds. After 59 one-second ticks
            // the label shows 1 and the button is still disabled. The 60th tick restores the plain
            // label and enables the button.
            tick(0)
            assertEquals("重新发送60秒", btnCode.text.toString())
            repeat(59) { tick(1) }
            assertEquals("重新发送1秒", btnCode.text.toString())
            assertFalse(btnCode.isEnabled)
            tick(1)
            assertEquals("重新发送", btnCode.text.toString())
            assertTrue(btnCode.isEnabled)

            a.type(R.id.et_code, code)
            a.click(R.id.btn_login)
            StandIn.idleUntil { a.isFinishing }
            assertEquals(MainActivity::class.java.name, nextScreen())
            assertEquals("uuid-m2", AccountTool.readLoginMember().memberInfo!!.uuid)
            assertEquals(4, scoreValue)
        }
    }

    @Test
    fun loginErrorsShowAMessageAndStay() = onLogin { a ->
        a.type(R.id.et_userName, "13800000001")
        // An empty code is rejected before any request, so idling the main looper is enough and no
        // progress dialog appears.
        a.click(R.id.btn_login)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("请输入验证码", toastText())
        assertNull(ShadowDialog.getLatestDialog()) // no request, so no progress dialog

        a.type(R.id.et_code, "000000")
        a.click(R.id.btn_login)
        // Waiting for the toast to differ from the previous one works only because each error text
        // here is distinct.
        StandIn.idleUntil { toastText() != "请输入验证码" }
        assertEquals("验证码错误", toastText())

        // The typed phone number survives the switch to the password form.
        a.click(R.id.tv_phone_loign)
        a.type(R.id.et_pwd_login, "wrong")
        a.click(R.id.btn_login)
        StandIn.idleUntil { toastText() != "验证码错误" }
        assertEquals("用户名或密码错误", toastText())
        assertFalse(a.isFinishing)
        assertNull(nextScreen())
        assertFalse(AccountTool.isLogined(context))
    }

    @Test
    fun requestErrorWithoutAMessageStillReachesTheCaller() = onLogin { a ->
        var error: Pair<Int, String>? = null
        // The exception has no message; HttpSubscriber must still hand the callback code_Default
        // and a fallback text. Observable.error emits on subscribe, so error is set before the
        // assertion.
        Observable.error<LoginNewBean>(NullPointerException()).subscribe(HttpSubscriber(object : OnResultCallBack<LoginNewBean> {
            override fun onSuccess(t: LoginNewBean) {}
            override fun onError(code: Int, errorMsg: String) { error = code to errorMsg }
        }, a.lifecycle))
        assertEquals(ApiException.code_Default to "未知错误", error)
    }

    @Test
    fun qqLoginBindsThenLogsInDirectly() {
        install("com.tencent.mobileqq")
        System.setProperty("umeng.uid", "qq-uid-1")
        onLogin { a ->
            val bindIntent = thirdLogin(a, R.id.iv_qq_login)
            assertEquals(BindActivity::class.java.name, bindIntent.component!!.className)
            assertEquals(2, bindIntent.getIntExtra("bindType", -1))
            assertEquals("qq-uid-1", bindIntent.getStringExtra("openId"))
            val result = bind(bindIntent, "13800000003", "123456")
            assertEquals(200, result.getIntExtra("code", -1))
            // Delivering BindActivity's result to LoginActivity completes the login.
            shadowOf(a).receiveResult(bindIntent, Activity.RESULT_OK, result)
            assertTrue(a.isFinishing)
            assertEquals(MainActivity::class.java.name, nextScreen())
        }
        // After logout the uid is already bound, so a second QQ click logs in directly as uuid-m3
        // without opening BindActivity.
        AccountTool.logout(context)
        onLogin { a ->
            a.click(R.id.iv_qq_login)
            StandIn.idleUntil { a.isFinishing }
            assertEquals(MainActivity::class.java.name, nextScreen())
            assertEquals("uuid-m3", AccountTool.readLoginMember().memberInfo!!.uuid)
        }
    }

    @Test
    fun thirdLoginWithoutAppOrWithFailedBind() = onLogin { a ->
        a.click(R.id.iv_qq_login)
        assertEquals("请安装QQ客户端", dialogText())
        a.click(R.id.iv_wechat_login)
        assertEquals("请安装微信客户端", dialogText())
        assertNull(nextScreen())

        // bindType is 1 for WeChat and 2 for QQ.
        install("com.tencent.mm")
        System.setProperty("umeng.uid", "wx-uid-1")
        val bindIntent = thirdLogin(a, R.id.iv_wechat_login)
        assertEquals(1, bindIntent.getIntExtra("bindType", -1))
        assertEquals("wx-uid-1", bindIntent.getStringExtra("openId"))
        // The failure comes back inside an OK result; LoginActivity reads it, shows the dialog and
        // stays open.
        val result = bind(bindIntent, "13800000001", "wrong")
        shadowOf(a).receiveResult(bindIntent, Activity.RESULT_OK, result)
        assertEquals("绑定失败", dialogText())
        assertFalse(a.isFinishing)
        assertNull(nextScreen())
    }

    @Test
    fun loggedInUserGoesOnByKind() {
        // Already logged in, LoginActivity finishes during setup: kind 4 goes to OMainActivity and
        // kind 1 to MainActivity.
        StandIn.loginAs("13800000004")
        kind = 4
        onLogin { a ->
            assertTrue(a.isFinishing)
            assertEquals(OMainActivity::class.java.name, nextScreen())
        }
        kind = 1
        onLogin { assertEquals(MainActivity::class.java.name, nextScreen()) }
    }

    @Test
    fun links() {
        fun web(): Intent = app.nextStartedActivity.also { assertEquals(WebActivity::class.java.name, it.component!!.className) }
        onLogin { a ->
            a.click(R.id.tv_register_login)
            // Without a logged-in account the web pages get loginType -1; the last block shows 1
            // once logged in.
            web().let { assertTrue(it.getStringExtra("url")!!.endsWith("#/register")); assertEquals(-1, it.getIntExtra("loginType", 0)) }
            a.click(R.id.tv_forget_login)
            web().let { assertEquals("找回密码", it.getStringExtra("title")); assertEquals(-1, it.getIntExtra("loginType", 0)) }
            a.click(R.id.text_agreement)
            val agreement = app.nextStartedActivity
            assertEquals(AgreementActivity::class.java.name, agreement.component!!.className)
            val c = Robolectric.buildActivity(AgreementActivity::class.java, agreement).setup()
            try {
                assertTrue(c.get().v<TextView>(R.id.agreement).text.startsWith("用户协议\n\n欢迎"))
            } finally { c.close() }
        }
        val c = Robolectric.buildActivity(BindActivity::class.java).setup()
        try {
            c.get().click(R.id.tv_info_fill)
            assertEquals("完善资料", web().getStringExtra("title"))
        } finally { c.close() }

        // Logged in, LoginActivity first opens MainActivity; that intent is consumed before the
        // forgot-password click.
        StandIn.loginAs("13800000001")
        onLogin { a ->
            assertEquals(MainActivity::class.java.name, nextScreen())
            a.click(R.id.tv_forget_login)
            assertEquals(1, web().getIntExtra("loginType", 0))
        }
    }
}
