/*
 * Checks the map tab of MainActivity, MapAddressActivity and SearchActivity under Robolectric. The
 * location fix comes from the location.latitude and location.longitude properties, and the
 * computation scheduler is replaced by a TestScheduler, so timed work runs only when the clock is
 * advanced. Tests read the map's centre and markers, lay out each RecyclerView to read its rows as
 * text, click rows and buttons, and check the result code and the mapStr extra that each picker
 * returns. tearDown clears the properties and the hook so they do not leak into other tests.
 */
package com.galdario.volunteerservice

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.Marker
import com.galdario.volunteerservice.ui.activity.MapAddressActivity
import com.galdario.volunteerservice.ui.activity.SearchActivity
import com.galdario.volunteerservice.ui.fragment.CheckMapFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDisplay
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(RobolectricTestRunner::class)
class MapTest {
    /**
     * JUnit makes a new instance per test, so each test gets a fresh clock starting at zero.
     */
    private val clock = TestScheduler()

    @Before
    fun setUp() {
        StandIn.start()
        // Every map without other coordinates centres here first: 39.083,117.201.
        System.setProperty("location.latitude", "39.083")
        System.setProperty("location.longitude", "117.201")
        RxJavaHooks.setOnComputationScheduler { clock }
    }

    @After
    fun tearDown() {
        StandIn.stop()
        System.clearProperty("location.latitude")
        System.clearProperty("location.longitude")
        RxJavaHooks.reset()
    }

    /** What each row of the list shows, after a layout pass. */
    private fun rows(rv: RecyclerView): List<String> {
        // An explicit 2000 by 2000 measure and layout binds the adapter's current items into child
        // views before they are counted; only rows that fit are read.
        val spec = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY)
        rv.measure(spec, spec)
        rv.layout(0, 0, 2000, 2000)
        return (0 until rv.childCount).map { texts(rv.getChildAt(it)) }
    }

    /**
     * Works depth first: a row holding a name and an address reads name|address, and empty texts
     * and non-text views drop out.
     */
    private fun texts(v: View): String = when (v) {
        is TextView -> v.text.toString()
        is ViewGroup -> (0 until v.childCount).map { texts(v.getChildAt(it)) }.filter { it.isNotEmpty() }.joinToString("|")
        else -> ""
    }

    /**
     * Uses Double's own formatting, so 117.2030 passed in reads back as 117.203.
     */
    private fun centre(map: BaiduMap) = map.mapStatus.target.let { "${it.latitude},${it.longitude}" }

    /**
     * mapStr is address,longitude,latitude, so the fix 39.083,117.201 comes back ending in
     * 117.201,39.083.
     */
    private fun result(a: Activity) = shadowOf(a).resultCode to shadowOf(a).resultIntent.getStringExtra("mapStr")

    /**
     * Advances the clock, then runs what that posted to the main looper, where the views change.
     */
    private fun advance(ms: Long) {
        clock.advanceTimeBy(ms, MILLISECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun mapTabShowsEachTypesPointsAndCentresOnTheFirstFix() {
        StandIn.loginAs("13800000001")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        try {
            main.get().findViewById<RadioButton>(R.id.rbtn_map_Main)!!.performClick()
            // Index 3 is the fragment the map radio button shows.
            val f = main.get().mFragments[3] as CheckMapFragment
            val markers = { f.mBaiduMap?.overlays.orEmpty().map { it as Marker } }
            StandIn.idleUntil { markers().size == 5 }
            assertEquals("39.083,117.201", centre(f.mBaiduMap!!))
            assertEquals(setOf("39.0875,117.1625", "39.121,117.164", "39.119,117.197", "39.101,117.222", "39.138,117.156"),
                markers().map { "${it.position.latitude},${it.position.longitude}" }.toSet())
            val rv = f.view!!.findViewById<RecyclerView>(R.id.rw_checkMap)!!
            assertEquals(listOf("全部", "市级“五爱”教育阵地", "学雷锋志愿服务站"), rows(rv))
            // Each triple is the tab, the count of bdA points and the count of bdB points. Tab 1
            // gives 2 and 0, tab 2 gives 0 and 3, and tab 0 gives 2 and 3, five in all. Icons are
            // compared by identity with the fragment's bitmaps.
            for ((tab, typeOne, others) in listOf(Triple(1, 2, 0), Triple(2, 0, 3), Triple(0, 2, 3))) {
                // Laying out first ensures the tab rows exist as children before one is clicked.
                rows(rv)
                rv.getChildAt(tab).performClick()
                StandIn.idleUntil { markers().count { it.icon === f.bdA } == typeOne && markers().count { it.icon === f.bdB } == others }
                assertEquals(typeOne + others, markers().size)
                val tabs = (0..2).map { rv.getChildAt(it) }
                assertEquals((0..2).map { it == tab }, tabs.map { it.findViewById<View>(R.id.tv_tabTitle_item)!!.isSelected })
                // Unselected tabs hide their underline as INVISIBLE rather than GONE.
                assertEquals((0..2).map { if (it == tab) View.VISIBLE else View.INVISIBLE },
                    tabs.map { it.findViewById<View>(R.id.line_tab_item)!!.visibility })
            }
            // Its view built again: the same three tabs, and every point on the new map.
            StandIn.recreateView(f)
            StandIn.idleUntil { markers().size == 5 }
            assertEquals(listOf("全部", "市级“五爱”教育阵地", "学雷锋志愿服务站"), rows(f.view!!.findViewById(R.id.rw_checkMap)!!))
        } finally {
            main.close()
        }
    }

    @Test
    fun pickAddressStartsAtTheFixAndConfirmsTheSettledPlace() {
        val c = Robolectric.buildActivity(MapAddressActivity::class.java).setup()
        try {
            val a = c.get()
            val rv = a.findViewById<RecyclerView>(R.id.rw_mapAddress)!!
            StandIn.idleUntil { rows(rv).isNotEmpty() }
            // Confirm returns an address with the centre's coordinates, longitude first.
            assertEquals("39.083,117.201", centre(a.mBaiduMap!!))
            assertEquals(listOf("天津图书大厦", "天津宾馆", "友谊路地铁站", "银河公园", "天津文化中心", "天津大剧院"),
                rows(rv).map { it.substringBefore("|") })
            a.findViewById<View>(R.id.btn_ok)!!.performClick()
            assertEquals(Activity.RESULT_OK to "天津市河西区友谊路38号,117.201,39.083", result(a))
            assertTrue(a.isFinishing)
        } finally {
            c.close()
        }
    }

    @Test
    fun pickAddressFromExtrasSearchListTapAndBack() {
        val start = Intent(RuntimeEnvironment.getApplication(), MapAddressActivity::class.java)
            .putExtra("lat", "39.1283").putExtra("lon", "117.2030")
        val c = Robolectric.buildActivity(MapAddressActivity::class.java, start).setup()
        try {
            val a = c.get()
            val rv = a.findViewById<RecyclerView>(R.id.rw_mapAddress)!!
            StandIn.idleUntil { rows(rv).isNotEmpty() }
            // The lat and lon extras override the location fix.
            assertEquals("39.1283,117.203", centre(a.mBaiduMap!!))
            assertEquals(listOf("劝业场|天津市和平区和平路290号", "西开教堂|天津市和平区西宁道"), rows(rv))

            a.findViewById<View>(R.id.et_searh_map)!!.performClick()
            val search = shadowOf(a).nextStartedActivityForResult
            assertEquals(SearchActivity::class.java.name, search.intent.component!!.className)
            // The search result, in the same address,longitude,latitude form, moves the centre to
            // 39.1429,117.2181 and reloads the list around it.
            shadowOf(a).receiveResult(search.intent, Activity.RESULT_OK, Intent().putExtra("mapStr", "天津市河北区新纬路,117.2181,39.1429"))
            StandIn.idleUntil { rows(rv) == listOf("天津站|天津市河北区新纬路") }
            assertEquals("39.1429,117.2181", centre(a.mBaiduMap!!))

            // Tapping a row returns that place at once, with no confirm needed.
            rv.getChildAt(0).performClick()
            assertEquals(Activity.RESULT_OK to "天津市河北区新纬路,117.2181,39.1429", result(a))
            assertTrue(a.isFinishing)
        } finally {
            c.close()
        }
        // Far from every place the list stays empty, and confirming waits for a row.
        val far = Robolectric.buildActivity(MapAddressActivity::class.java, Intent(start).putExtra("lat", "30.0")).setup()
        try {
            shadowOf(Looper.getMainLooper()).idle()
            far.get().findViewById<View>(R.id.btn_ok)!!.performClick()
            assertFalse(far.get().isFinishing)
        } finally {
            far.close()
        }
        val back = Robolectric.buildActivity(MapAddressActivity::class.java).setup()
        try {
            back.get().findViewById<View>(R.id.iv_back_map)!!.performClick()
            // The back arrow returns RESULT_OK with mapStr 1,1,1 rather than cancelling.
            assertEquals(Activity.RESULT_OK to "1,1,1", result(back.get()))
            assertTrue(back.get().isFinishing)
        } finally {
            back.close()
        }
    }

    @Test
    fun searchTypedKeywordInTianjinAndReturnTheTappedPlace() {
        val c = Robolectric.buildActivity(SearchActivity::class.java).setup()
        try {
            val a = c.get()
            val rv = a.findViewById<RecyclerView>(R.id.rw_search)!!
            a.findViewById<EditText>(R.id.et_search)!!.setText("大学")
            // Text starts a 500 ms wait: at 499 ms the list is still empty, and the last
            // millisecond runs the search.
            advance(499)
            assertEquals(emptyList<String>(), rows(rv))
            advance(1)
            assertEquals(listOf("天津大学|天津市南开区卫津路92号", "南开大学|天津市南开区卫津路94号"), rows(rv))
            rv.getChildAt(1).performClick()
            // These are the second row's address and coordinates.
            assertEquals(Activity.RESULT_OK to "天津市南开区卫津路94号,117.1693,39.1094", result(a))
            assertTrue(a.isFinishing)
        } finally {
            c.close()
        }
    }

    @Test
    fun searchEmptyTextNoResultAndCancel() {
        val c = Robolectric.buildActivity(SearchActivity::class.java).setup()
        try {
            val a = c.get()
            val rv = a.findViewById<RecyclerView>(R.id.rw_search)!!
            val et = a.findViewById<EditText>(R.id.et_search)!!
            val imm = shadowOf(a.getSystemService(InputMethodManager::class.java))
            // The device: while the keyboard shows, the window's visible frame loses its lower half.
            val screen = shadowOf(ShadowDisplay.getDefaultDisplay())
            val height = a.window.decorView.height
            imm.setSoftInputVisibilityHandler { shown -> screen.setHeight(if (shown) height / 2 else height) }

            // With no text, even a full second runs no search.
            advance(1000)
            assertEquals(emptyList<String>(), rows(rv))
            et.setText("不存在的地方")
            advance(500)
            // A search with no match shows one placeholder row.
            assertEquals(listOf("暂无内容"), rows(rv))
            et.setText("天津站")
            advance(500)
            assertEquals(listOf("天津站|天津市河北区新纬路"), rows(rv))

            a.getSystemService(InputMethodManager::class.java).showSoftInput(et, 0)
            // With the keyboard up, the first cancel hides it and resets the list to the
            // placeholder without finishing; the second cancel closes the activity.
            a.findViewById<View>(R.id.tv_cancelSearch_search)!!.performClick()
            assertFalse(imm.isSoftInputVisible)
            assertEquals(listOf("暂无内容"), rows(rv))
            assertFalse(a.isFinishing)
            a.findViewById<View>(R.id.tv_cancelSearch_search)!!.performClick()
            assertTrue(a.isFinishing)
        } finally {
            c.close()
        }
    }
}
