/*
 * Robolectric tests that drive the volunteer main screen and the elder-mode screen through their
 * tabs, links and lists. Each test starts and stops StandIn around itself, together with the
 * location.* system properties. screen logs in by phone, builds and sets up the activity, runs the
 * body and closes the controller. Most tests wait with StandIn.idleUntil for loaded data, then
 * click views and check the next started activity. web checks that this activity is WebActivity
 * with the expected page, title, login type 1 and params.
 */
package com.galdario.volunteerservice

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.*
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galdario.volunteerservice.app.kind
import com.galdario.volunteerservice.bean.*
import com.galdario.volunteerservice.ui.activity.*
import com.galdario.volunteerservice.ui.fragment.*
import com.galdario.volunteerservice.ui.fragment.old.*
import me.yokeyword.fragmentation.SupportFragment
import org.greenrobot.eventbus.EventBus
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.*
import java.time.Duration

/** Volunteer home (MainActivity, MainFragment) and elder mode (OMainActivity and its tabs). */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())
    private val place = "天津市和平区南京路"
    /**
     * The coordinates reappear in the nearby-charity link, e.g. gongyi?lng=117.1995&lat=39.0852,
     * and place is the address the home tabs wait to show.
     */
    private val loc = mapOf("latitude" to "39.0852", "longitude" to "117.1995", "address" to place)

    @Before fun setUp() { StandIn.start(); loc.forEach { (k, v) -> System.setProperty("location.$k", v) } }
    @After fun tearDown() { StandIn.stop(); loc.keys.forEach { System.clearProperty("location.$it") } }

    /**
     * The controller is closed in finally, so a failing assertion still tears the activity down
     * before the next test.
     */
    private fun <T : FragmentActivity> screen(cls: Class<T>, phone: String = "13800000001", body: (ActivityController<T>, T) -> Unit) {
        StandIn.loginAs(phone)
        val c = Robolectric.buildActivity(cls).setup()
        try { body(c, c.get()) } finally { c.close() }
    }

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // lets views lay out
    private fun <T : View> Activity.v(id: Int) = findViewById<T>(id)!!
    private fun Activity.text(id: Int) = v<TextView>(id).text.toString()
    private fun Activity.click(id: Int) { v<View>(id).performClick(); settle() }
    /**
     * Only visible SupportFragments count, so a one-element list means just that tab is on screen.
     */
    private fun shown(a: FragmentActivity) = a.supportFragmentManager.fragments.filter { it is SupportFragment && !it.isHidden }.map { it.javaClass }
    private fun data(rv: RecyclerView) = (rv.adapter as BaseQuickAdapter<*, *>).data
    /**
     * Scrolling first gets the row laid out, because findViewHolderForAdapterPosition returns null
     * for a row that is not.
     */
    private fun clickRow(rv: RecyclerView, i: Int) { rv.scrollToPosition(i); settle(); rv.findViewHolderForAdapterPosition(i)!!.itemView.performClick() }
    /**
     * Each call takes the next started Intent off the shadow's queue, so calls must follow the
     * order in which the screen started them.
     */
    private fun next(cls: Class<*>) = app.nextStartedActivity.also { assertEquals(cls.name, it.component!!.className) }
    /**
     * -9 as the default makes a missing loginType extra fail the check. params is null when the
     * page has none.
     */
    private fun web(page: String, title: String, params: String? = null) = next(WebActivity::class.java).also {
        assertEquals(listOf("https://web.volunteer.example/#/$page", title, 1, params),
            listOf(it.getStringExtra("url"), it.getStringExtra("title"), it.getIntExtra("loginType", -9), it.getStringExtra("params")))
    }
    /** Clicks each view and checks the page it opens: id to (page, title[, params]). */
    private fun Activity.links(vararg l: Pair<Int, List<String>>) = l.forEach { (id, p) -> click(id); web(p[0], p[1], p.getOrNull(2)) }

    /** A finger pulls the refresh layout by dy (down refreshes, up loads more). */
    private fun pull(v: View, dy: Float) = listOf(0 to 0f, 2 to dy / 4, 2 to dy, 1 to dy).forEach { (action, d) ->
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100f, 300f + d, 0))
    }

    @Test
    fun mainScreenSwitchesTabsFollowsMarksAndLogsOut() = screen(MainActivity::class.java) { c, a ->
        // The sticky LocationEvent starts the home tab's location client: its first fix fills the address.
        StandIn.idleUntil { a.text(R.id.tv_loc_mainFrg) == place }
        for ((id, f) in listOf(R.id.rbtn_active_Main to ActiveFragment::class.java, R.id.rbtn_map_Main to CheckMapFragment::class.java,
                R.id.rbtn_mine_Main to OldMineFragment::class.java)) { a.click(id); assertEquals(listOf(f), shown(a)) }
        val rows = a.v<RecyclerView>(R.id.rw_oldMine)
        // This login has no organization or team identity, so only the four common rows exist.
        assertEquals(listOf("个人资料", "站内消息", "积分兑换", "问题反馈"), data(rows).map { (it as OptionsBean).name })
        clickRow(rows, 0)
        val page = Robolectric.buildActivity(WebActivity::class.java, web("personal", "个人资料")).setup()
        // The main screen is stopped before the back click, so the home-tab request reaches it
        // while it is stopped and only shows after restart.
        c.pause().stop()
        // Leaving the personal page asks the (stopped) main screen for its home tab.
        page.get().findViewById<View>(R.id.iv_back_web)!!.performClick()
        page.close()
        c.restart().resume()
        settle()
        assertTrue(a.v<RadioButton>(R.id.rbtn_home_Main).isChecked)
        assertEquals(listOf(MainFragment::class.java), shown(a))
        // a tab whose view is made anew (onCreate does not run again) still follows the login
        val mine = a.supportFragmentManager.fragments.single { it is OldMineFragment } as OldMineFragment
        // recreateView builds the tab's view again without a new onCreate; logging out afterwards
        // must still reach the tab, which isLogin checks.
        StandIn.recreateView(mine)
        Robolectric.buildActivity(SettingActivity::class.java).setup().apply { get().findViewById<View>(R.id.btn_existLogin)!!.performClick(); close() }
        next(LoginActivity::class.java)
        assertTrue(a.isFinishing)
        assertFalse(mine.isLogin)
    }

    @Test
    fun homeShowsBannerNewsWeatherAndPlace() = screen(MainActivity::class.java) { _, a ->
        val banner = a.v<ViewGroup>(R.id.pager_mainFrg).getChildAt(0) as ViewPager
        val news = a.v<RecyclerView>(R.id.rw_info)
        // Waits for all three loads: the banner pages, the first page of ten news items and the
        // weather text.
        StandIn.idleUntil { banner.adapter?.count == 3 && data(news).size == 10 && a.text(R.id.tv_weather_detail) != "" }
        assertEquals(listOf("26", "晴", place), listOf(R.id.tv_tempreture_mainFrg, R.id.tv_weather_detail, R.id.tv_loc_mainFrg).map { a.text(it) })
        assertEquals("志愿资讯第1期", (data(news)[0] as SubBannerBean).title)
        settle()
        banner.getChildAt(1).performClick()
        web("zixunxiangqing/101", "海河志愿者招募")
        // Its view built again: two option pages of the ten options, as before.
        val f = a.supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()
        StandIn.recreateView(f)
        // Ten options fill two card pages, and the rebuilt view adds nothing further to cardList.
        assertEquals(2 to 10, a.v<ViewPager>(R.id.rw_card).adapter!!.count to f.cardList.size)
    }

    @Test
    fun newsLoadsMoreRefreshesAndShowsEmpty() {
        // 25 news in all: the second pull-up asks for page 3.
        StandIn.store().getAsJsonArray("consultations").run {
            val item = first { it.asJsonObject["type"].asInt == 9 }
            repeat(13) { add(item.deepCopy().asJsonObject.apply { addProperty("weight", -it) }) }
        }
        screen(MainActivity::class.java) { _, a ->
            val news = a.v<RecyclerView>(R.id.rw_info)
            val refresh = a.v<ViewGroup>(R.id.refrush_mainfrg)
            StandIn.idleUntil { data(news).size == 10 }
            for (size in listOf(20, 25)) {
                settle()
                // Scrolling the content to its end lets the upward pull count as loading more
                // rather than as a refresh.
                refresh.getChildAt(0).scrollTo(0, 100000)
                pull(refresh, -600f)
                StandIn.idleUntil { data(news).size == size }
            }
            assertEquals("志愿资讯第11期", (data(news)[10] as SubBannerBean).title)
            refresh.getChildAt(0).scrollTo(0, 0)
            // Pulling down from the top refreshes the list and drops it back to the first ten
            // items.
            pull(refresh, 600f)
            StandIn.idleUntil { data(news).size == 10 }
        }
        // No news at all: the list shows its empty view.
        StandIn.store().getAsJsonArray("consultations").iterator().run { while (hasNext()) if (next().asJsonObject["type"].asInt == 9) remove() }
        screen(MainActivity::class.java) { _, a ->
            val news = a.v<RecyclerView>(R.id.rw_info)
            // An item count of 1 with empty data means the adapter shows only its empty view.
            StandIn.idleUntil { news.adapter!!.itemCount == 1 }
            assertTrue(data(news).isEmpty())
        }
    }

    @Test
    fun homeLinksOpenTheirPages() = screen(MainActivity::class.java) { _, a ->
        StandIn.idleUntil { a.text(R.id.tv_loc_mainFrg) == place }
        settle()
        val cards = a.v<ViewPager>(R.id.rw_card).let { p -> (0..1).map { p.getChildAt(it).findViewById<RecyclerView>(R.id.rw_top_item)!! } }
            .sortedBy { -it.adapter!!.itemCount }
        // Row 2 of the fuller page opens the nearby-charity page with the fix's coordinates in its
        // query.
        clickRow(cards[0], 2)
        web("gongyi?lng=117.1995&lat=39.0852", "身边公益")
        clickRow(cards[0], 0)
        web("huodong", "活动报名")
        clickRow(cards[1], 0)
        // Row 0 of the smaller page only shows a dialog and starts no activity.
        assertEquals("暂未开放", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content_dialog).text.toString())
        assertNull(app.nextStartedActivity)
        a.links(R.id.iv_search_mainfrg to listOf("search", "搜索", "1"), R.id.tv_goVounteer_mainFrg to listOf("interactionIndex", "百姓互动"),
            R.id.tv_more_mainFrg to listOf("hotZx?type=9", "资讯列表"))
    }

    @Test
    fun nearbyCharityBeforeTheFirstFixOpensWithoutAPlace() {
        // The home tab alone, with no LocationEvent posted: no fix yet.
        EventBus.getDefault().removeAllStickyEvents()
        ShowsTest.Host.frag = MainFragment.newInstance()
        screen(ShowsTest.Host::class.java) { _, a ->
            settle()
            clickRow(a.v<ViewPager>(R.id.rw_card).getChildAt(0).findViewById(R.id.rw_top_item)!!, 2)
            web("gongyi", "身边公益")
        }
    }

    @Test
    fun elderHomeShowsWeatherPlaceAndLinks() = screen(OMainActivity::class.java) { _, a ->
        StandIn.idleUntil { a.text(R.id.tv_loc_omainFrg) == place && a.text(R.id.tv_weather_detail_omain) != "" }
        assertEquals("26", a.text(R.id.tv_tempreture_omainFrg))
        // The search icon passes params "1", while the search bar passes none.
        a.links(R.id.iv_search_omainfrg to listOf("search", "搜索", "1"), R.id.rt_search_Omainfrg to listOf("search", "搜索"),
            R.id.iv_welfare_oldMainfrg to listOf("gongyi", "身边公益"), R.id.iv_scoreChange_oldMainfrg to listOf("jifen", "积分兑换"))
    }

    @Test
    fun signTabIconFollowsSignStateAndSecondTapActs() {
        // Each screen is paired with its own sign-tab and home-tab ids.
        for ((cls, ids) in listOf(OMainActivity::class.java to listOf(R.id.rbtn_sign_main, R.id.rbtn_home_OMain),
                MainActivity::class.java to listOf(R.id.rbtn_sign_Main, R.id.rbtn_home_Main))) screen(cls) { _, a ->
            val sign = a.v<RadioButton>(ids[0])
            // The icon is read as the resource id of the tab's top drawable.
            val icon = { shadowOf(sign.compoundDrawables[1]).createdFromResId }
            a.click(ids[0])
            assertEquals(listOf(SignFragment::class.java), shown(a))
            // The first activity is a QR sign-in one, not yet signed: the sign-in icon.
            StandIn.idleUntil { icon() == R.drawable.img_sign_in }
            val toasts = ShadowToast.shownToastCount()
            // A second tap on the sign tab that is already shown acts on the activity instead of
            // switching tabs.
            a.click(ids[0])
            assertEquals(toasts + 1, ShadowToast.shownToastCount()) // the second tap signs in, which wants the sign place
            assertEquals("请到签到地点签到活动", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_message_status).text)
            a.click(ids[1])
            assertEquals(R.drawable.img_sign_tabbar, icon())
        }
    }

    @Test
    fun elderMineShowsMemberRowsAndSwitchesMode() = screen(OMainActivity::class.java, "13800000002") { _, a ->
        kind = 4
        a.click(R.id.rbtn_mine_Main)
        StandIn.idleUntil { a.text(R.id.tv_name_oldMine) == "李团长" }
        assertEquals(listOf("120.0", "30", "560"), listOf(R.id.tv_hour_oldMine, R.id.tv_count_oldMine, R.id.tv_score_oldMine).map { a.text(it) })
        assertEquals(4f, a.v<RatingBar>(R.id.ratingBar_oldMine).rating)
        val rows = a.v<RecyclerView>(R.id.rw_oldMine)
        // The rows after the four common ones are the identity rows, and this login gets both.
        assertEquals(listOf("管理中心", "团队主页"), data(rows).drop(4).map { (it as OptionsBean).name })
        clickRow(rows, 4)
        next(CulturalActivity::class.java)
        clickRow(rows, 5)
        next(TMainActivity::class.java)
        // Settings: elder mode switched off comes back as kind 1 and opens the volunteer screen.
        a.click(R.id.iv_setting_oldMine)
        // The same for-result Intent is used to build SettingActivity and to route its result
        // back.
        val request = app.nextStartedActivityForResult.intent
        Robolectric.buildActivity(SettingActivity::class.java, request).setup().apply {
            listOf(R.id.btn_switch, R.id.iv_back_setting).forEach { get().findViewById<View>(it)!!.performClick() }
            // receiveResult delivers SettingActivity's result code and Intent to the elder screen,
            // whose onActivityResult then runs.
            shadowOf(a).receiveResult(request, shadowOf(get()).resultCode, shadowOf(get()).resultIntent)
        }.close()
        next(MainActivity::class.java)
        assertTrue(a.isFinishing)
    }
}
