package com.galdario.volunteerservice

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import com.galdario.volunteerservice.bean.MarkBean
import com.galdario.volunteerservice.tools.AccountTool
import com.galdario.volunteerservice.ui.activity.*
import okhttp3.*
import org.greenrobot.eventbus.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.File

/** WebActivity: opening pages, what a loaded page is handed, back, and the page's bridge calls. */
@RunWith(RobolectricTestRunner::class)
class WebTest {
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())
    private val portal = "https://web.portal-site.example/#/"
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty list.
     */
    private val marks = Marks()

    /**
     * The default posting thread mode delivers on the poster's thread, so a state is already
     * recorded when the call that posted it returns.
     */
    class Marks { val got = mutableListOf<Int>(); @Subscribe fun on(m: MarkBean) { got += m.state } }

    @Before fun setUp() { StandIn.start(); EventBus.getDefault().register(marks) }
    @After fun tearDown() { StandIn.stop(); EventBus.getDefault().unregister(marks) }

    /** Opens a page as the app does (open calls goWeb/goWebWithData from a screen) for the member phone. */
    private fun page(phone: String = "13800000001", open: (Context) -> Unit, body: (WebActivity, WebView) -> Unit) {
        StandIn.loginAs(phone)
        // A bare activity serves as the Context, so the intent that goWeb starts lands in the
        // application's started queue.
        open(Robolectric.buildActivity(Activity::class.java).setup().get())
        val c = Robolectric.buildActivity(WebActivity::class.java, app.nextStartedActivity).setup()
        try { body(c.get(), c.get().findViewById(R.id.web_common)!!) } finally { c.close() }
    }
    private fun page(url: String, loginType: Int = 1, phone: String = "13800000001", body: (WebActivity, WebView) -> Unit) =
        page(phone, { WebActivity.goWeb(url, "页面", it, loginType) }, body)

    /** The page at url finished loading; the javascript calls the app then made on it. */
    private fun loaded(a: WebActivity, web: WebView, url: String) = mutableListOf<String>().also { calls ->
        shadowOf(web).webViewClient.onPageFinished(object : WebView(a) { override fun loadUrl(u: String) { calls += u } }, url)
    }
    /**
     * The registered bridge is the WebActivity itself, so calling its methods stands in for the
     * page's script.
     */
    private fun bridge(web: WebView) = shadowOf(web).getJavascriptInterface("bridge") as WebActivity
    /**
     * The javascript URL the app is expected to load, with a single quoted string argument.
     */
    private fun js(name: String, arg: String) = "javascript:$name(\"$arg\")"
    /**
     * A view by id from the latest dialog; by default its content text.
     */
    private fun dialog(id: Int = R.id.tv_content_dialog) = ShadowDialog.getLatestDialog().findViewById<View>(id)

    @Test
    fun pageOpensWithItsTitleAndIsHandedTheUser() = page(open = { WebActivity.goWeb(portal + "huodong", "活动报名", it, 1) }) { a, web ->
        assertEquals("活动报名", a.findViewById<TextView>(R.id.tv_title_web)!!.text)
        assertEquals(portal + "huodong", shadowOf(web).lastLoadedUrl)
        // On load the page receives one getAndroid call with comma-joined values for the logged-in
        // member.
        assertEquals(listOf(js("getAndroid", "1,1,uuid-m1,张志愿")), loaded(a, web, portal + "huodong"))
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)
        // Links to the portal stay in the page; others open in the browser.
        val client = shadowOf(web).webViewClient
        // false keeps a portal link inside the WebView; true means the app took it over.
        assertFalse(client.shouldOverrideUrlLoading(web, portal + "tuandui"))
        assertTrue(client.shouldOverrideUrlLoading(web, "https://other.example/page"))
        // The link taken over is opened with an ACTION_VIEW intent.
        app.nextStartedActivity.let { assertEquals(Intent.ACTION_VIEW to "https://other.example/page", it.action to it.dataString) }
    }

    @Test
    fun loadedPagesAreHandedTheirIdentityData() {
        val org = "301,3,uuid-o301,天津市志愿服务中心"
        page("13800000003", { WebActivity.goWeb(portal + "workList", "工作列表", it, 3, WebActivity.ROLE_ORGANIZATION) }) { a, web ->
            assertEquals(listOf(js("getAndroid", org), js("getOrganizeAndVolunteer", "$org,3,1,uuid-m3,王主任")), loaded(a, web, portal + "workList"))
            // A second load of the same page gets only getAndroid, so the extra call is made once.
            assertEquals(listOf(js("getAndroid", org)), loaded(a, web, portal + "workList"))
        }
        page("13800000002", { WebActivity.goWebWithData(portal + "search", "搜索", it, 2, "2") }) { a, web ->
            assertEquals(listOf(js("getAndroid", "201,2,uuid-t201,和平区青年志愿服务队"), js("getActivityTab", "2")), loaded(a, web, portal + "search"))
        }
        // On this page the last call is getTeamLoginId; a team login and a member login each hand
        // over their own pair.
        for ((phone, ids) in listOf("13800000002" to "201,2", "13800000001" to "1,1")) page(portal + "bangdanzhi", 1, phone) { a, web ->
            assertEquals(js("getTeamLoginId", ids), loaded(a, web, portal + "bangdanzhi").last())
        }
    }

    @Test
    fun viewLinksOpenOnlyPortalPages() {
        for ((link, opens) in listOf(portal + "huodong" to true, "https://other.example/#/huodong" to false)) {
            // A custom-scheme link carries its target as the encoded url parameter; setClass sends
            // the intent straight to WebActivity.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("volunteer://open?url=" + Uri.encode(link))).setClass(RuntimeEnvironment.getApplication(), WebActivity::class.java)
            val c = Robolectric.buildActivity(WebActivity::class.java, intent).setup()
            // A portal target loads and keeps the screen open; any other target finishes it and
            // nothing is loaded, hence the null-safe lookup.
            assertEquals(opens, !c.get().isFinishing)
            assertEquals(if (opens) link else null, c.get().findViewById<WebView>(R.id.web_common)?.let { shadowOf(it).lastLoadedUrl })
            c.close()
        }
    }

    @Test
    fun backGoesBackInThePageThenClosesLeavingPersonalForHome() = page(portal + "personal") { a, web ->
        listOf("", "/edit").forEach { shadowOf(web).pushEntryToHistory(portal + "personal" + it) }
        // With two history entries, the first back press goes back inside the WebView and does not
        // finish the activity.
        a.findViewById<View>(R.id.iv_back_web)!!.performClick()
        assertEquals(listOf(1, false), listOf(shadowOf(web).goBackInvocations, a.isFinishing))
        a.findViewById<View>(R.id.iv_back_web)!!.performClick()
        // The second press finishes the activity and posts one MarkBean with state 0.
        assertEquals(listOf(true, listOf(0)), listOf(a.isFinishing, marks.got))
    }

    @Test
    fun unfilledProfileIsAskedToCompleteIt() {
        val m5 = "13800000005"
        // loginType 0 with this member, whose profile is unfilled, raises the fill-in dialog as
        // the page opens.
        page(portal + "huodong", 0, m5) { a, _ ->
            assertEquals("请先完善个人资料", (dialog() as TextView).text)
            dialog(R.id.btn_sure_fill).performClick()
            assertEquals("完善资料", app.nextStartedActivity.getStringExtra("title"))
            assertFalse(a.isFinishing)
        }
        // Cancelling closes the page, but not the help page; the personal page asks nothing.
        for ((page, closes) in listOf("huodong" to true, "help" to false)) page(portal + page, 0, m5) { a, _ ->
            dialog(R.id.btn_cancel_fill).performClick()
            // Cancelling finishes the activity on huodong but not on help.
            assertEquals(closes, a.isFinishing)
        }
        val dialogs = ShadowDialog.getShownDialogs().size
        // The dialog count before and after is equal, so the personal page showed none.
        page(portal + "personal", 0, m5) { _, _ -> assertEquals(dialogs, ShadowDialog.getShownDialogs().size) }
    }

    @Test
    fun bridgePhotoIsPickedUploadedAndHandedToThePage() = page(portal + "personal") { a, web ->
        val photo = File(a.cacheDir, "photo.png")
        // A small 40×40 PNG in the cache dir serves as the picked image.
        photo.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The first pass runs with the server up; the second stops it to get the error answer.
        for (up in listOf(true, false)) {
            // Call "1" starts a get-content pick with request code 100.
            bridge(web).webBridge("1")
            val pick = shadowOf(a).nextStartedActivityForResult
            assertEquals(listOf(Intent.ACTION_GET_CONTENT, 100), listOf(pick.intent.action, pick.requestCode))
            if (!up) StandIn.stop()
            // Resets lastLoadedUrl, so the wait below only sees the new answer.
            web.loadUrl("about:blank")
            shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
            StandIn.idleUntil { shadowOf(web).lastLoadedUrl.startsWith("javascript:getImgUrl") }
            // The answer's argument split at commas: an uploaded URL on success, a message and
            // code 1001 on failure.
            val answer = shadowOf(web).lastLoadedUrl.substringAfter("(\"").substringBefore("\")").split(",")
            if (!up) assertEquals(listOf("网络连接异常，请检查您的网络状态", "1001"), answer)
            else assertArrayEquals(photo.readBytes(), OkHttpClient().newCall(Request.Builder().url(answer[0]).build()).execute().body()!!.bytes())
        }
    }

    @Test
    fun bridgeChoosesAPlaceClosesRefreshesSwitchesAndLogsOut() {
        page(portal + "addActivity") { a, web ->
            for ((call, lat) in listOf({ bridge(web).webBridge("3") } to null, { bridge(web).appAddressChoose("39.1,117.2") } to "39.1")) {
                // Both calls open MapAddressActivity with code 501; only appAddressChoose passes a
                // latitude.
                call()
                val pick = shadowOf(a).nextStartedActivityForResult
                assertEquals(listOf(MapAddressActivity::class.java.name, 501, lat), listOf(pick.intent.component!!.className, pick.requestCode, pick.intent.getStringExtra("lat")))
                // The chosen place comes back as mapStr and is handed on to the page's getMap.
                shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("mapStr", "天津站,117.2,39.1"))
                assertEquals(js("getMap", "天津站,117.2,39.1"), shadowOf(web).lastLoadedUrl)
            }
            // Call "2" closes the page.
            bridge(web).webBridge("2")
            assertTrue(a.isFinishing)
        }
        page(portal + "personal") { a, web ->
            AccountTool.writeLoginMember(AccountTool.readLoginMember().apply { memberInfo!!.loginName = "旧名" }, false)
            // Call "4" reloads the member from the server, restoring the name overwritten above,
            // and the screen finishes after that answer.
            bridge(web).webBridge("4")
            StandIn.idleUntil { a.isFinishing }
            assertEquals("张志愿", AccountTool.readLoginMember().memberInfo!!.loginName)
        }
        page(portal + "huodongdetails") { a, web ->
            bridge(web).webBridge("5")
            // Call "5" finishes the activity and posts one MarkBean with state 1.
            assertEquals(listOf(true, listOf(1)), listOf(a.isFinishing, marks.got))
        }
        page(portal + "personal") { a, web ->
            bridge(web).webBridge("7")
            // Call "7" logs out, clearing the stored login and the activity's own login fields.
            assertEquals(listOf(false, false, null), listOf(AccountTool.isLogined(a), a.isLogin, a.userProfile))
        }
    }

    @Test
    fun shareButtonSharesTheNewsPage() = page(open = { WebActivity.goWeb("https://web.portal.example/#/zixunxiangqing/100", "志愿服务月启动", it, 1) }) { a, web ->
        loaded(a, web, "https://web.portal.example/#/zixunxiangqing/100")
        // A link on the page's own host stays in the page.
        assertFalse(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://web.portal.example/#/zixunxiangqing/101"))
        // The share icon shows on this news page; tapping it opens a list dialog of targets.
        a.findViewById<View>(R.id.iv_search_web)!!.apply { assertEquals(View.VISIBLE, visibility) }.performClick()
        val board = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(listOf("QQ", "QZONE", "WEIXIN", "WEIXIN_CIRCLE"), board.items.map { it.toString() })
        // The third item starts an ACTION_SEND to its package, with the page URL plus share=1 as
        // text and the prefixed title as subject.
        board.clickOnItem(2)
        app.nextStartedActivity.run {
            assertEquals(listOf(Intent.ACTION_SEND, "com.tencent.mm", "https://web.portal.example/#/zixunxiangqing/100?share=1", "【志愿滨海】志愿服务月启动"),
                listOf(action, `package`, getStringExtra(Intent.EXTRA_TEXT), getStringExtra(Intent.EXTRA_SUBJECT)))
        }
    }
}
