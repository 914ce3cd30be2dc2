package com.galdario.volunteerservice

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galdario.volunteerservice.bean.MyPermission
import com.galdario.volunteerservice.bean.OptionsBean
import com.galdario.volunteerservice.tools.AccountTool
import com.galdario.volunteerservice.ui.activity.*
import com.galdario.volunteerservice.ui.fragment.TeamDatasFragment
import com.galdario.volunteerservice.ui.fragment.team.DatasFragment
import com.galdario.volunteerservice.ui.fragment.team.TMainFragment
import com.galdario.volunteerservice.ui.fragment.team.TMineFragment
import com.github.mikephil.charting.charts.PieChart
import com.google.gson.JsonParser
import lecho.lib.hellocharts.view.ColumnChartView
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TeamTest {
    /**
     * A getter, so every read fetches the current application's shadow; its queue of started
     * intents persists across the whole test, and each poll removes one entry.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @Before fun setUp() = StandIn.start()

    @After fun tearDown() = StandIn.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup drives create, start and resume; the finally block destroys the activity even when an
     * assertion fails, so several open calls can follow one another in a single test.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null, body: (T) -> Unit) {
        val c = Robolectric.buildActivity(cls, intent).setup()
        try { idle(); body(c.get()) } finally { c.close() }
    }

    /**
     * Paths that start with "http" are used as given; others are appended to the base URL that
     * StandIn.start published. The body is returned unread, so the caller picks bytes() or
     * string().
     */
    private fun server(path: String) =
        OkHttpClient().newCall(Request.Builder().url(if (path.startsWith("http")) path else System.getProperty("api.base.url") + path).build()).execute().body()!!

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id)!!.text.toString()

    private fun click(root: View?, id: Int) { root!!.findViewById<View>(id)!!.performClick(); idle() }

    /**
     * Reads the adapter's backing data, not its views, so every item is listed in adapter order,
     * cast to OptionsBean.
     */
    private fun names(a: Activity, id: Int) = (a.findViewById<RecyclerView>(id)!!.adapter as BaseQuickAdapter<*, *>).data.map { (it as OptionsBean).name }

    private fun clickTile(a: Activity, id: Int, name: String) {
        val adapter = a.findViewById<RecyclerView>(id)!!.adapter as BaseQuickAdapter<*, *>
        // Looks up the tile's view at the item's position; a name that is absent gives index -1.
        adapter.getViewByPosition(names(a, id).indexOf(name), R.id.rt_item_Mine)!!.performClick()
    }

    /**
     * The decor view of the most recently shown dialog, which is first the avatar sheet and later
     * the result dialog.
     */
    private fun sheet() = ShadowDialog.getLatestDialog().window!!.decorView

    /**
     * Consumes the next started intent, asserts its target class and returns the intent so its
     * data and extras can be checked.
     */
    private fun started(cls: Class<*>) = app.nextStartedActivity.also { assertEquals(cls.name, it.component!!.className) }

    /**
     * The fragment at index 2 is taken first, then the mine tab is clicked so that it shows; the
     * click also idles the looper.
     */
    private fun mine(a: TMainActivity) = (a.mFragments[2] as TMineFragment).also { click(a, R.id.rbtn_mine_TMain) }

    private fun click(a: Activity, id: Int) = click(a.window.decorView, id)

    @Test
    fun teamMainSwitchesTabsAndLogsOut() {
        StandIn.loginAs("13800000002")
        EventBus.getDefault().removeAllStickyEvents() // reached without MainActivity, as from the elder screen
        open(TMainActivity::class.java) { a ->
            assertEquals(listOf(TMainFragment::class, DatasFragment::class, TMineFragment::class), a.mFragments.map { it!!::class })
            assertEquals("天津市和平区", text(a.window.decorView, R.id.tv_loc_mainFrg)) // the home tab locates
            // Index of the first fragment not hidden, which the test expects to follow the tab
            // just clicked.
            fun shown() = a.mFragments.indexOfFirst { !it!!.isHidden }
            assertEquals(0, shown())
            click(a, R.id.rbtn_data_TMain); assertEquals(1, shown())
            click(a, R.id.rbtn_mine_TMain); assertEquals(2, shown())
            click(a, R.id.rbtn_home_TMain); assertEquals(0, shown())
            // Logging out starts LoginActivity and finishes this screen; both effects are checked
            // below.
            AccountTool.logout(a)
            started(LoginActivity::class.java)
            assertTrue(a.isFinishing)
        }
    }

    @Test
    fun teamMineShowsTeamAndRows() {
        StandIn.loginAs("13800000002")
        open(TMainActivity::class.java) { a ->
            val v = mine(a).view!!
            // The team's details come from a server answer, so the looper is run until the name
            // appears instead of being idled once.
            StandIn.idleUntil { text(v, R.id.tv_name_team) == "和平区青年志愿服务队" }
            assertEquals(4f, v.findViewById<RatingBar>(R.id.ratingBar_tmine)!!.rating)
            val rows = v.findViewById<RecyclerView>(R.id.rw_TMine)!!
            // childCount counts only the rows that are attached, so this also checks that all five
            // were laid out.
            assertEquals(listOf("我的下级成员", "我发起的活动", "时长审批", "站内消息", "问题反馈"),
                (0 until rows.childCount).map { text(rows.getChildAt(it), R.id.tv_name_tMine_item) })
        }
        // A team without a name shows its login name.
        StandIn.loginAs("13800000006")
        open(TMainActivity::class.java) { a ->
            val v = mine(a).view!!
            // The new login replaces the stored member; the freshly opened activity reads the
            // second team.
            StandIn.idleUntil { text(v, R.id.tv_name_team) == "新建服务队" }
        }
    }

    @Test
    fun avatarFromCameraIsCroppedUploadedAndStored() {
        StandIn.loginAs("13800000002")
        open(TMainActivity::class.java) { a ->
            val f = mine(a)
            click(f.view, R.id.iv_AvatarTMine)
            // Denied beforehand, so the camera tap asks for the permission instead of opening the
            // camera.
            shadowOf(a).denyPermissions(Manifest.permission.CAMERA)
            click(sheet(), R.id.rt_camera_pop)
            assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(a).lastRequestedPermission.requestedPermissions.toList())
            // Robolectric records the permission request as a started intent with this action; the
            // following null shows that no camera intent went out.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, app.nextStartedActivity.action)
            assertNull(app.nextStartedActivity)
            shadowOf(a).grantPermissions(Manifest.permission.CAMERA)
            // Once granted, the same tap sends the capture intent, and the sheet is dismissed.
            click(sheet(), R.id.rt_camera_pop)
            val camera = app.nextStartedActivity
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
            assertTrue(!ShadowDialog.getLatestDialog().isShowing)
            // The camera writes its photo to the file it was handed.
            f.tempFile.writeBytes(server("file/getFile?path=img/avatar.png").bytes())
            // Delivered as the camera's result; the app answers by starting ClipImageActivity on
            // the temp file's Uri.
            shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null)
            val clip = started(ClipImageActivity::class.java)
            assertEquals(Uri.fromFile(f.tempFile), clip.data)
            // Declared as a var because the lambda below assigns it; it is still read after that
            // activity is closed.
            var crop: Intent? = null
            open(ClipImageActivity::class.java, clip) { c ->
                click(c, R.id.tv_ok_clip)
                assertEquals(Activity.RESULT_OK, shadowOf(c).resultCode)
                crop = shadowOf(c).resultIntent
            }
            // Handing back the crop starts the upload, and its answer arrives asynchronously.
            shadowOf(a).receiveResult(clip, Activity.RESULT_OK, crop)
            // Polls until the latest dialog contains the content text view, meaning the result
            // dialog is now showing.
            StandIn.idleUntil { ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_content_dialog) != null }
            assertEquals("头像修改成功", text(sheet(), R.id.tv_content_dialog))
            // The team's stored avatar is now the uploaded crop.
            val team = JsonParser().parse(server("user/getMemberInfo?loginType=2&loginId=201").string()).asJsonObject
            val url = team["data"].asJsonObject["memberInfo"].asJsonObject["imgUrl"].asString
            assertTrue(url, url.contains("upload/"))
            // The cropped file on disk must match, byte for byte, what the server serves at the
            // stored path.
            assertTrue(File(crop!!.data!!.path!!).readBytes().contentEquals(server(url).bytes()))
        }
    }

    @Test
    fun avatarSheetGalleryAndSettingsAnswers() {
        StandIn.loginAs("13800000002")
        open(TMainActivity::class.java) { a ->
            val f = mine(a)
            val picked = Uri.parse("content://media/external/images/media/7")
            // First an answer with no data, then one with a picked Uri; both go through the same
            // sheet tap and pick.
            for (answer in listOf(Intent(), Intent().setData(picked))) {
                click(f.view, R.id.iv_AvatarTMine)
                click(sheet(), R.id.rt_gallery_pop)
                val pick = app.nextStartedActivity
                // The started intent wraps the pick intent as its EXTRA_INTENT extra.
                assertEquals(Intent.ACTION_PICK, pick.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
                shadowOf(a).receiveResult(pick, Activity.RESULT_OK, answer)
            }
            // A pick without an image opens nothing; a picked image goes to the crop screen.
            assertEquals(picked, started(ClipImageActivity::class.java).data)
            // Nothing else is queued, so the empty answer started nothing.
            assertNull(app.nextStartedActivity)
        }
        // Settings answers: kind 1 and kind 4 each start their main screen and finish this one;
        // kind 0 starts nothing and leaves it open.
        for ((kind, screen) in listOf(1 to MainActivity::class.java, 4 to OMainActivity::class.java, 0 to null)) {
            open(TMainActivity::class.java) { a ->
                click(mine(a).view, R.id.iv_setting_TMine)
                // The settings screen's result carries the choice in its "kind" extra.
                shadowOf(a).receiveResult(started(SettingActivity::class.java), Activity.RESULT_OK, Intent().putExtra("kind", kind))
                if (screen == null) assertNull(app.nextStartedActivity) else started(screen)
                assertEquals(screen != null, a.isFinishing)
            }
        }
    }

    /**
     * For each chart id in turn, the values of the first data set's entries, in order.
     */
    private fun pies(v: View, vararg ids: Int) = ids.map { v.findViewById<PieChart>(it)!!.data.dataSets[0].entries.map { e -> e.value } }

    @Test
    fun teamStatisticsShowFiguresPiesAndAges() {
        StandIn.loginAs("13800000002")
        open(DatasActivity::class.java, Intent().putExtra("type", 2)) { a ->
            val v = (a.supportFragmentManager.fragments.single() as TeamDatasFragment).view!!
            // The volunteer count arrives with the other figures, so once it shows, the remaining
            // figures and charts are checked without waiting again.
            StandIn.idleUntil { text(v, R.id.tv_volunteerCount_datas) == "3" }
            assertEquals(listOf("185", "62"), listOf(text(v, R.id.tv_serviceTimeTotal_datas), text(v, R.id.tv_average_time_datas)))
            // The six expected lists line up with the six chart ids passed to pies below, in the
            // same order.
            assertEquals(listOf(listOf(45f, 55f), listOf(5f, 15f, 30f, 40f, 10f), listOf(30f, 25f, 20f, 15f, 10f),
                listOf(40f, 10f, 25f, 5f, 15f, 5f), listOf(35f, 30f, 30f, 3f, 2f), listOf(10f, 20f, 25f, 10f, 25f, 5f, 5f)),
                pies(v, R.id.pieChart_sex, R.id.pieChart_educate, R.id.pieChart_clazz, R.id.pieChart_service, R.id.pieChart_partyKind, R.id.pieChart_job))
            val ages = v.findViewById<ColumnChartView>(R.id.bChart_datas)!!.columnChartData
            // The first value of each column, one column per age group.
            assertEquals(listOf(40f, 30f, 20f, 10f), ages.columns.map { it.values[0].value })
            assertEquals("少年数量", String(ages.axisXBottom.values[0].labelAsChars))
        }
    }

    @Test
    fun organizationStatisticsByTypeAndOtherTypeEmpty() {
        // Two logins, types 3 and 4, both show DatasFragment with the same seeded figures.
        for ((phone, type) in listOf("13800000003" to 3, "13800000004" to 4)) {
            StandIn.loginAs(phone)
            open(DatasActivity::class.java, Intent().putExtra("type", type)) { a ->
                val v = (a.supportFragmentManager.fragments.single() as DatasFragment).view!!
                StandIn.idleUntil { text(v, R.id.tv_member_increase) == "12.5" }
                assertEquals(listOf("3", "1", "3"), listOf(text(v, R.id.tv_average_increase), text(v, R.id.tv_teamCount_increase), text(v, R.id.tv_acTotalCount)))
                assertEquals(listOf(listOf(120f, 45f, 80f, 30f, 60f, 25f)), pies(v, R.id.pieChart_team))
                // Its view built again and the figures loaded again: the same six slices.
                val f = a.supportFragmentManager.fragments.single()
                // Detaching and attaching destroys and rebuilds the view, so the figures must load
                // again instead of surviving in the old view.
                StandIn.recreateView(f)
                StandIn.idleUntil { text(f.view!!, R.id.tv_member_increase) == "12.5" }
                assertEquals(listOf(listOf(120f, 45f, 80f, 30f, 60f, 25f)), pies(f.view!!, R.id.pieChart_team))
            }
        }
        // Recreated (e.g. on rotation), the screen keeps just the fragment it restores.
        Robolectric.buildActivity(DatasActivity::class.java, Intent().putExtra("type", 4)).setup().recreate()
            .apply { assertEquals(1, get().supportFragmentManager.fragments.size) }.close()
        // Type 5 adds no fragment, yet the title is still set.
        open(DatasActivity::class.java, Intent().putExtra("type", 5)) { a ->
            assertTrue(a.supportFragmentManager.fragments.isEmpty())
            assertEquals("数据统计", text(a.window.decorView, R.id.tv_title_datas))
        }
    }

    @Test
    fun organizationGridFromPermissionsOpensPages() {
        // An id that no option has (here the second) is skipped; the ones after it still show.
        val profile = StandIn.loginAs("13800000003")
        // Inserts an unknown permission at index 1, then writes the profile back so the activity
        // reads the altered list.
        profile.organizationInfo!!.permission = profile.organizationInfo!!.permission!!.toMutableList().apply { add(1, MyPermission("99", "新功能", null)) }
        AccountTool.writeLoginMember(profile, false)
        open(CulturalActivity::class.java) { a ->
            StandIn.idleUntil { names(a, R.id.rw_cultural).size == 9 }
            assertEquals(listOf("工作列表", "发布活动", "组织成员", "发起活动", "时长审批", "发布消息", "数据统计", "工作汇报", "组织信息"), names(a, R.id.rw_cultural))
            assertEquals("天津市志愿服务中心(负责人：王主任)", text(a.window.decorView, R.id.tv_manageTitle_cultural))
            assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), listOf(R.id.rw_cultural, R.id.rw_organizationMember, R.id.rw_team_cultural).map { a.findViewById<View>(it)!!.visibility })
            clickTile(a, R.id.rw_cultural, "数据统计")
            // The data tile passes type 3 for an organization login.
            assertEquals(3, started(DatasActivity::class.java).getIntExtra("type", 0))
            clickTile(a, R.id.rw_cultural, "工作列表")
            val web = started(WebActivity::class.java)
            // The web tile passes url, title, loginType and roles, here 3 and 3.
            assertEquals(listOf("https://web.volunteer-portal.example/#/workList", "工作列表", 3, 3),
                listOf(web.getStringExtra("url"), web.getStringExtra("title"), web.getIntExtra("loginType", 0), web.getIntExtra("roles", 0)))
            click(a, R.id.iv_code_cultural)
            assertEquals("https://web.volunteer-portal.example/#/tdcode", started(WebActivity::class.java).getStringExtra("url"))
        }
    }

    @Test
    fun memberGridDefaultsAndTeamGrid() {
        val profile = StandIn.loginAs("13800000004")
        // The same insertion, this time into the member's own permission list.
        profile.organizationMemberInfo!!.permission = profile.organizationMemberInfo!!.permission!!.toMutableList().apply { add(1, MyPermission("99", "新功能", null)) }
        AccountTool.writeLoginMember(profile, false)
        open(CulturalActivity::class.java) { a ->
            StandIn.idleUntil { names(a, R.id.rw_organizationMember).size == 5 }
            assertEquals(listOf("工作列表", "发布活动", "组织成员", "发起活动", "时长审批"), names(a, R.id.rw_organizationMember))
            assertEquals(listOf(View.GONE, View.VISIBLE), listOf(R.id.rw_cultural, R.id.rw_organizationMember).map { a.findViewById<View>(it)!!.visibility })
        }
        // With no permission list, the member grid falls back to a fixed set of nine tiles in its
        // own order.
        profile.organizationMemberInfo!!.permission = null
        AccountTool.writeLoginMember(profile, false)
        open(CulturalActivity::class.java) { a ->
            assertEquals(listOf("发布活动", "组织成员", "发起活动", "时长审批", "发布消息", "数据统计", "工作汇报", "工作列表", "组织信息"), names(a, R.id.rw_organizationMember))
            clickTile(a, R.id.rw_organizationMember, "数据统计")
            // For an organization member the data tile passes type 4.
            assertEquals(4, started(DatasActivity::class.java).getIntExtra("type", 0))
        }
        // A team login shows the team grid, where the data tile passes type 2 and the team-info
        // tile roles 2.
        StandIn.loginAs("13800000002")
        open(CulturalActivity::class.java) { a ->
            assertEquals(listOf("发布活动", "团队成员", "发起活动", "时长审批", "数据统计", "工作汇报", "工作列表", "团队信息"), names(a, R.id.rw_team_cultural))
            assertEquals("和平区青年志愿服务队(负责人:李团长)", text(a.window.decorView, R.id.tv_teamName_Mine))
            clickTile(a, R.id.rw_team_cultural, "数据统计")
            assertEquals(2, started(DatasActivity::class.java).getIntExtra("type", 0))
            clickTile(a, R.id.rw_team_cultural, "团队信息")
            assertEquals(2, started(WebActivity::class.java).getIntExtra("roles", 0))
        }
    }
}
