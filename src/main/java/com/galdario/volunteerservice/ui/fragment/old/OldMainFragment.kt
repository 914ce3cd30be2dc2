/*
 * Shows a home screen with the current address, the day's weather and four views that open web
 * pages. onCreateView configures and starts a location client before inflating the layout. Its
 * listener keeps every non-null fix in bdLocation, but only the first fix writes the address to
 * the screen and to the shared APP_BDLocation. onHiddenChanged shows the address from the latest
 * stored fix again, and onDestroyView stops the client.
 */
package com.galdario.volunteerservice.ui.fragment.old

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.jaeger.library.StatusBarUtil
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.app.APP_BDLocation
import com.galdario.volunteerservice.base.BaseFragment
import com.galdario.volunteerservice.bean.WeatherBean
import com.galdario.volunteerservice.http.HttpManager
import com.galdario.volunteerservice.http.HttpSubscriber
import com.galdario.volunteerservice.http.OnResultCallBack
import com.galdario.volunteerservice.tools.ColorUtils
import com.galdario.volunteerservice.ui.activity.WebActivity

import kotlinx.android.synthetic.main.fragment_omain.*

class OldMainFragment : BaseFragment() {

    private lateinit var  mCurrentMode: com.baidu.mapapi.map.MyLocationConfiguration.LocationMode
    var mLocationClient: LocationClient? = null
    // Set to false by the first non-null fix; later fixes only replace bdLocation.
    var isFirstLoc = true
    // Latest non-null fix, written by the listener and read by onHiddenChanged and the first-fix
    // UI update.
    var bdLocation: BDLocation? = null
    // One listener instance, registered with the client in initMapConfig.
    private var myLocationListener = MyLocationListener()

    companion object {
        // Attaches an empty argument Bundle, so the fragment reads no arguments.
        fun newInstance(): OldMainFragment {
            val args = Bundle()
            val fragment = OldMainFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Starts the client before the layout exists, so the first fix's UI write is posted
        // through runOnUiThread instead of being made directly.
        initMapConfig()
        return inflater.inflate(R.layout.fragment_omain, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StatusBarUtil.setTranslucentForImageView(activity,0,rt_top_OMainFrg)
        ColorUtils.setLightMode(activity)
        getWeatherCondition()
        initListener()
    }

    // The client started with this view stops with it; the next view starts another.
    override fun onDestroyView() {
        super.onDestroyView()
        mLocationClient?.stop()
    }

    private fun initMapConfig() {
        mLocationClient = LocationClient(activity)
        val locationOption = LocationClientOption()
        //设置使用gps
        locationOption.openGps = true
        //设置返回经纬度坐标类型，bd09ll：百度经纬度坐标
        locationOption.setCoorType("bd09ll")
        //设置发起定位请求的间隔，单位ms
        locationOption.setScanSpan(1000)
        //设置需要地址信息
        locationOption.setIsNeedAddress(true)
        //设置定位模式为高精度
        locationOption.locationMode = LocationClientOption.LocationMode.Hight_Accuracy
        // The options must be set before start() below for the client to use them.
        mLocationClient?.locOption = locationOption
        // 定位图层显示方式
        mCurrentMode = com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL
        mLocationClient?.registerLocationListener(myLocationListener)
        mLocationClient?.start()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Until the first fix arrives this is null, so the label keeps whatever text it
            // already has.
            if(bdLocation!= null)
            tv_loc_omainFrg.text = bdLocation?.addrStr
        }

    }

    private fun getWeatherCondition() {
        val listener = object : OnResultCallBack<WeatherBean> {
            // Copies the day's temperature and condition into two labels; onError leaves both
            // unchanged.
            override fun onSuccess(t: WeatherBean) {
                tv_tempreture_omainFrg.text = t.data.tempDay
                tv_weather_detail_omain.text = t.data.conditionDay
            }

            override fun onError(code: Int, errorMsg: String) {

            }
        }
        // The fragment's lifecycle is handed to HttpSubscriber together with the callback.
        HttpManager.getWeather(HttpSubscriber(listener, lifecycle))

    }

    private fun initListener() {
        iv_search_omainfrg.setOnClickListener {
            WebActivity.goWebWithData("https://web.volunteer.example/#/search", "搜索", activity!!, 1, "1")
        }

        rt_search_Omainfrg.setOnClickListener {
            // Needs a profile whose loginType is non-null and numeric, since it is forced with !!
            // and parsed with toInt.
            WebActivity.goWeb("https://web.volunteer.example/#/search", "搜索", activity, userProfile?.memberInfo?.loginType!!.toInt())
        }

        iv_welfare_oldMainfrg.setOnClickListener {
            WebActivity.goWeb("https://web.volunteer.example/#/gongyi", "身边公益", activity, userProfile?.memberInfo?.loginType!!.toInt())
        }

        iv_scoreChange_oldMainfrg.setOnClickListener {
            WebActivity.goWeb("https://web.volunteer.example/#/jifen", "积分兑换", activity, userProfile?.memberInfo?.loginType!!.toInt())
        }
    }

    inner class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation?) {
            // A null fix is dropped without changing any state.
            if (location == null) return

            bdLocation = location

            if (isFirstLoc) {
                isFirstLoc = false
                //地址相关的操作
                activity?.runOnUiThread(object : Runnable {
                    override fun run() {
                        // Reads bdLocation when the task runs, so a newer fix stored before then
                        // is the one shown.
                        tv_loc_omainFrg.text = (bdLocation?.addrStr)
                        APP_BDLocation = bdLocation
                    }
                })

            }
        }
    }
}
