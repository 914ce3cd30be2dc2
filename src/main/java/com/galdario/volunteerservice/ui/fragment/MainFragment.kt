/*
 * Builds a home screen with a banner carousel, a two-page grid of option shortcuts, a paged info
 * list, today's weather and the current address. onViewCreated fills cardList, then initView
 * builds the pager pages from it, then it starts two banner requests and a weather request, then
 * it attaches listeners. Location starts only when a LocationEvent arrives through EventBus. That
 * subscription is registered in onCreateView and unregistered in onDestroyView. MyLocationListener
 * stores each fix in bdLocation, which refresh, onHiddenChanged and the nearby-charity option
 * read. currentPage is shared by the load callbacks and the refresh and load-more listeners.
 */
package com.galdario.volunteerservice.ui.fragment

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.MyLocationConfiguration
import com.jaeger.library.StatusBarUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.adapter.InfoAdapter
import com.galdario.volunteerservice.adapter.OptionsAdapter
import com.galdario.volunteerservice.adapter.TopMainFrgPagerAdapter
import com.galdario.volunteerservice.app.APP_BDLocation
import com.galdario.volunteerservice.base.BaseFragment
import com.galdario.volunteerservice.bean.BannerBean
import com.galdario.volunteerservice.bean.OptionsBean
import com.galdario.volunteerservice.bean.WeatherBean
import com.galdario.volunteerservice.entity.LocationEvent
import com.galdario.volunteerservice.http.HttpManager
import com.galdario.volunteerservice.http.HttpSubscriber
import com.galdario.volunteerservice.http.OnResultCallBack
import com.galdario.volunteerservice.tools.ColorUtils
import com.galdario.volunteerservice.tools.GlideImageLoader
import com.galdario.volunteerservice.ui.activity.WebActivity
import com.galdario.volunteerservice.widget.dialog.DialogUtils
import kotlinx.android.synthetic.main.fragment_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class MainFragment : BaseFragment() {
    companion object {
        /**
         * The Bundle is empty, so arguments is non-null but carries no keys.
         */
        fun newInstance(): MainFragment {
            val args = Bundle()
            val fragment = MainFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Next info page to request. Refresh resets it to 1, a first page with data sets it to 2, and
     * each later non-null page increments it.
     */
    var currentPage: Int = 1
    /**
     * Latest non-null fix. While it is null, address updates are skipped and the nearby-charity
     * URL gets no position.
     */
    var bdLocation: BDLocation? = null
    /**
     * Assigned in initView, which runs before any getBanner_Says call in onViewCreated, so the
     * request callbacks can use it.
     */
    lateinit var infoAdapter: InfoAdapter
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Because registration happens here, a sticky LocationEvent that was already posted can be
        // delivered during this call and start location before onViewCreated.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    /**
     * Holds the ten options from getOptionsInfo. It must be filled before initView splits it into
     * pages.
     */
    var cardList: MutableList<OptionsBean> = ArrayList()
    /**
     * One inflated grid page per pager page. initView clears it before rebuilding so pages are not
     * added twice.
     */
    var headViewList: MutableList<View> = ArrayList()
    /**
     * Only the first fix after the fragment is created writes the label and APP_BDLocation. Later
     * fixes only replace bdLocation, and a restarted client does not reset this flag.
     */
    var isFirstLoc = true
    /**
     * The same listener instance is registered with each new LocationClient.
     */
    private var myLocationListener = MyLocationListener()
    private lateinit var mCurrentMode: MyLocationConfiguration.LocationMode
    var mLocationClient: LocationClient? = null
    private fun initMapConfig() {
        // Stopping any earlier client first keeps a single client delivering fixes when onEvent
        // runs more than once.
        mLocationClient?.stop()
        mLocationClient = LocationClient(activity)
        val option = LocationClientOption()
        option.isOpenGps = true //是否打开GPS
        option.coorType = "bd09ll" //设置返回值的坐标类型。
        // Fixes repeat about every second, but only the first one touches the label.
        option.setScanSpan(1000) //设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true) //返回的定位结果包含地址信息
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy //设置定位模式
        mLocationClient?.setLocOption(option)
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL //地图默认模式
        //注册监听函数
        mLocationClient?.registerLocationListener(myLocationListener)
        //开始定位
        mLocationClient?.start()
    }
    /**
     * The sticky subscription also receives a LocationEvent posted before registration. Each event
     * received calls initMapConfig, which stops the previous LocationClient and builds and starts
     * another; onDestroyView stops it, and the next view's registration starts one again.
     */
    @Subscribe(sticky = true)
    fun onEvent(event: LocationEvent) {
        initMapConfig()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters. initView takes the first 8 and last 2 entries of cardList, so
        // cardList must be filled first. The request callbacks use infoAdapter and the banner, so
        // initView must run before getBanner_Says.
        getOptionsInfo()
        initView()

        // Both calls pass page 1 on first display, so each shows the progress dialog. Whichever
        // callback returns first hides it.
        getBanner_Says("5", currentPage)
        getBanner_Says("9", currentPage)
        getWeatherCondition()
        initListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This pairs with the registration in onCreateView, so each view lifetime holds one
        // subscription. Stopping the client ends further fixes.
        EventBus.getDefault().unregister(this)
        mLocationClient?.stop()
    }
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When the fragment is shown again, the label takes the address of the most recent fix,
        // which may be newer than the first-fix update.
        if (!hidden) {
            bdLocation?.apply {
                tv_loc_mainFrg.text = addrStr
            }
        }
    }
    /**
     * 获取当天天气状况
     */
    private fun getWeatherCondition() {
        HttpManager.getWeather(HttpSubscriber(object : OnResultCallBack<WeatherBean> {
            override fun onSuccess(t: WeatherBean) {
                // Fills the day's temperature and condition from the response.
                tv_tempreture_mainFrg.text = t.data.tempDay
                tv_weather_detail.text = t.data.conditionDay
            }

            // Failures are ignored, so the weather views keep whatever text they had.
            override fun onError(code: Int, errorMsg: String) {

            }

        }, lifecycle))
    }

    private fun initListener() {
        //选项卡ViewPager滑动监听
        rw_card.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            // The pager has two pages. Page 0 enables the first dot and any other page enables the
            // second.
            override fun onPageSelected(p0: Int) {
                if (p0 == 0) {
                    tv_dot_one.isEnabled = true
                    tv_dot_two.isEnabled = false
                } else {
                    tv_dot_one.isEnabled = false
                    tv_dot_two.isEnabled = true
                }
            }

        })
        //下拉刷新、上拉加载监听
        refrush_mainfrg.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Resets paging and reloads both first pages. A non-null first info page replaces
                // the list and sets currentPage to 2.
                currentPage = 1
                getBanner_Says("5", 1)
                getBanner_Says("9", 1)
                //更新地址
                bdLocation?.apply {
                    tv_loc_mainFrg.text = addrStr
                }
                // The refresh indicator closes at once rather than when the requests finish. The
                // progress dialog covers the wait.
                refreshlayout.finishRefresh()
            }

        })
        refrush_mainfrg.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                // Requests the stored page. For example, after a first load currentPage is 2, so
                // page 2 is fetched, appended on success, and currentPage moves to 3. Pages above
                // 1 show no progress dialog.
                getBanner_Says("9", currentPage)
                refrush_mainfrg.finishLoadmore()
            }
        })
        iv_search_mainfrg.setOnClickListener {
            WebActivity.goWebWithData("https://web.volunteer.example/#/search", "搜索", activity!!, 1, "1")
        }
        //百姓互动
        tv_goVounteer_mainFrg.setOnClickListener {
            // The !! calls require userProfile, memberInfo and loginType to be present. A null
            // anywhere in that chain throws on click.
            WebActivity.goWeb("https://web.volunteer.example/#/interactionIndex",
                "百姓互动",
                activity!!,
                userProfile?.memberInfo?.loginType!!)
        }
        //资讯列表
        tv_more_mainFrg.setOnClickListener {
            WebActivity.goWeb("https://web.volunteer.example/#/hotZx?type=9",
                "资讯列表",
                activity!!,
                userProfile?.memberInfo?.loginType!!)
        }
    }

    private fun initView() {
        StatusBarUtil.setTranslucentForImageView(activity, 0, ct_top_mainfrg)
        ColorUtils.setLightMode(activity)
        refrush_mainfrg.setEnableFooterTranslationContent(false)
        //设置广告轮播图动画
        pager_mainFrg.setBannerAnimation(Transformer.DepthPage)
        pager_mainFrg.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {
                // mBannerBean is set only by a successful type "5" response, so clicks before that
                // do nothing. position indexes data in the same order the images were mapped from
                // it.
                if (mBannerBean != null) {
                    WebActivity.goWeb("https://web.volunteer.example/#/zixunxiangqing/${mBannerBean!!.data!![position].id}",
                        mBannerBean!!.data!![position].title,
                        activity,
                        1)
                }
            }
        })
        //选项卡分页
        headViewList.clear()
        // Builds two pages. With ten options, take(8) gives indices 0 to 7 (two rows of four) and
        // takeLast(2) gives indices 8 and 9. A different cardList size would make the pages
        // overlap or leave entries out.
        for (i in 0..1) {
            val adapterView = activity!!.layoutInflater.inflate(R.layout.item_recyclerview_layout,
                rw_card, false)
            val recyclerViewChild = adapterView.findViewById<RecyclerView>(R.id.rw_top_item)
            //每行4列的显示
            val manager = GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false)
            recyclerViewChild.layoutManager = manager
            val childAdapter = OptionsAdapter(R.layout.mainfrg_item_options_layout)
            //设置每页显示的选项
            val targetList = if (i == 0) cardList.take(8) else cardList.takeLast(2)
            childAdapter.setNewData(targetList.toList())
            childAdapter.bindToRecyclerView(recyclerViewChild)
            headViewList.add(adapterView)
            //设置item点击
            childAdapter.setOnItemChildClickListener { adapter, view, position ->
                //身边公益需附带当前位置
                // Before the first fix the page opens without a position.
                if ((adapter.getItem(position) as OptionsBean).url.contains("gongyi")) {
                    // For a fix at longitude 1.5 and latitude 2.5, this appends
                    // "?lng=1.5&lat=2.5".
                    val place = bdLocation?.let { "?lng=${it.longitude}&lat=${it.latitude}" } ?: ""
                    Log.e("gongyi", "----gongyi==${(adapter.getItem(position) as OptionsBean).url}" + place)
                    WebActivity.goWeb("${(adapter.getItem(position) as OptionsBean).url}" + place,
                        (adapter.getItem(position) as OptionsBean).name,
                        activity!!,
                        userProfile?.memberInfo?.loginType!!)
                } else if ((adapter.getItem(position) as OptionsBean).url.contains("lbx")) {
                    // This option shows a confirmation dialog instead of opening a page.
                    DialogUtils.createConfirmDialog(activity, "暂未开放").show()
                } else {
                    WebActivity.goWeb((adapter.getItem(position) as OptionsBean).url,
                        (adapter.getItem(position) as OptionsBean).name,
                        activity!!,
                        1)
                }
            }
        }
        // The pager shows the two inflated grid pages built above.
        val adapter = TopMainFrgPagerAdapter(headViewList)
        rw_card.adapter = adapter
        //资讯列表
        var manager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rw_info.layoutManager = manager
        manager.setSmoothScrollbarEnabled(true)
        infoAdapter = InfoAdapter(R.layout.homefrg_item_info_layout)
        infoAdapter.bindToRecyclerView(rw_info)
    }

    /**
     * The last banner response. The banner click handler reads entries from it by position.
     */
    var mBannerBean: BannerBean? = null
    /**
     * Type "5" feeds the banner carousel and any other type feeds the info list. Page 1 replaces
     * the list and later pages append to it.
     */
    private fun getBanner_Says(type: String, page: Int) {
        if (page == 1) {
            // Only first pages show the dialog. Both callbacks hide it, whatever the page.
            showProgressDialog()
        }
        HttpManager.getBannerData(HttpSubscriber(object : OnResultCallBack<BannerBean> {
            override fun onSuccess(t: BannerBean) {
                hideProgressDialog()
                if (type == "5") {
                    mBannerBean = t
                    // Image order follows data order, so a click position maps back to the same
                    // item.
                    pager_mainFrg.setImages(t.data!!.map {
                        it.address
                    }).setImageLoader(GlideImageLoader()).start()
                } else {
                    if (page == 1) {
                        // Null data on a first page shows the empty layout and leaves currentPage
                        // at 1. A following load-more then requests page 1 again and is handled as
                        // a first page.
                        if (t.data != null) {
                            infoAdapter.setNewData(t.data)
                            // It is set to 2 rather than incremented, so a refresh always points
                            // the next load-more at page 2.
                            currentPage = 2
                        } else {
                            infoAdapter.setEmptyView(R.layout.common_empty_layout)
                        }
                    } else {
                        //请求回来的赋值
                        if (t.data != null) {
                            // Every non-null page appends its rows and advances currentPage.
                            infoAdapter.addData(t.data!!)
                            currentPage++
                        }
                    }
                }
            }

            override fun onError(code: Int, errorMsg: String) {
                // Shows the server message. activity!! requires the fragment to still be attached
                // when the error arrives.
                showErrorDialog(activity!!, errorMsg)
                hideProgressDialog()
            }

        }, lifecycle), type, page)
    }

    private fun getOptionsInfo() {
        // Clearing first keeps a recreated view from duplicating the ten entries.
        cardList.clear()
        cardList.add(OptionsBean("活动报名",
            R.drawable.img_volunteer_option,
            R.drawable.mainfrg_shape_bg_option_one,
            "https://web.volunteer.example/#/huodong"))
        cardList.add(OptionsBean("志愿团队",
            R.drawable.img_volunteer_team_option,
            R.drawable.mainfrg_shape_bg_option_two,
            "https://web.volunteer.example/#/tuandui"))
        // Its URL contains "gongyi", which selects the click branch that appends the current
        // position.
        cardList.add(OptionsBean("身边公益",
            R.drawable.img_benifit_nearby,
            R.drawable.mainfrg_shape_bg_option_three,
            "https://web.volunteer.example/#/gongyi"))
        cardList.add(OptionsBean("志愿讯",
            R.drawable.img_volunteer_dispatch,
            R.drawable.img_volunteer_dispatch,
            "https://web.volunteer.example/#/zhiyx"))
        cardList.add(OptionsBean("曝光台",
            R.drawable.img_show_platform,
            R.drawable.mainfrg_shape_bg_option_four,
            "https://web.volunteer.example/#/baogt"))
        cardList.add(OptionsBean("团体榜单",
            R.drawable.img_team_option,
            R.drawable.mainfrg_shape_bg_option_five,
            "https://web.volunteer.example/#/bangdangTuan"))
        cardList.add(OptionsBean("志愿者榜单",
            R.drawable.img_volunteer_list_option,
            R.drawable.mainfrg_shape_bg_option_two,
            "https://web.volunteer.example/#/bangdanzhi"))
        cardList.add(OptionsBean("积分兑换",
            R.drawable.img_score_option,
            R.drawable.mainfrg_shape_bg_option_three,
            "https://web.volunteer.example/#/jifen"))
        // Its URL contains "lbx", which selects the dialog branch instead of navigation.
        cardList.add(OptionsBean("领保险",
            R.drawable.img_get_insurance,
            R.drawable.mainfrg_shape_bg_option_four,
            "https://web.volunteer.example/#/lbx"))
        cardList.add(OptionsBean("购买服务",
            R.drawable.img_job_info,
            R.drawable.mainfrg_shape_bg_option_four,
            "https://web.volunteer.example/#/hotZx?type=8"))
    }

    /**
     * Declared as an inner class so it can write the fragment's bdLocation and isFirstLoc.
     */
    inner class MyLocationListener : BDAbstractLocationListener() {

        override fun onReceiveLocation(location: BDLocation?) {
            // A null fix is ignored, and the previous bdLocation is kept.
            if (location == null) {
                return
            }
            bdLocation = location

            // 第一次定位用于更新地址
            if (isFirstLoc) {
                isFirstLoc = false
                // If the fragment is detached, activity is null and this first update is silently
                // dropped, even though isFirstLoc is already false; without a view only the label
                // is skipped.
                activity?.runOnUiThread {
                    // The write is posted with runOnUiThread, so it runs on the main thread
                    // whatever thread delivers the fix. It reads bdLocation when it runs, which
                    // may already hold a later fix. APP_BDLocation makes the fix available outside
                    // this fragment.
                    tv_loc_mainFrg?.text = bdLocation!!.addrStr
                    APP_BDLocation = bdLocation
                }
            }
        }
    }

    override fun onLogout() {
        super.onLogout()
        // Stored data is deleted after the base logout handling runs.
        dao.deleteData()
    }
}
