/*
 * Shows a Baidu map with the device's live position and site markers fetched from the server,
 * filtered by a horizontal row of three tabs. onViewCreated builds the tabs through initView, and
 * the click handler highlights the tapped tab and requests that tab's markers. onLazyInitView
 * calls initMapConfig, which sets up the map and the location client, starts location updates and
 * loads markers for tab 0. MyLocationListener feeds each fix into the map's location layer and
 * centres the map on the first fix only. getMapInfo replaces every overlay with the markers from a
 * successful response, and the map view's lifecycle calls are forwarded from onResume, onPause and
 * onDestroyView.
 */
package com.galdario.volunteerservice.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.OverlayOptions
import com.baidu.mapapi.model.LatLng
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.adapter.TabAdapter
import com.galdario.volunteerservice.base.BaseFragment
import com.galdario.volunteerservice.bean.CheckMapBean
import com.galdario.volunteerservice.bean.TabBean
import com.galdario.volunteerservice.http.HttpManager
import com.galdario.volunteerservice.http.HttpSubscriber
import com.galdario.volunteerservice.http.OnResultCallBack
import com.galdario.volunteerservice.tools.ColorUtils
import kotlinx.android.synthetic.main.fragment_check_map.*

class CheckMapFragment : BaseFragment() {
    lateinit var tabAdapter: TabAdapter
    // Holds exactly three entries after initView; the click handler's 0..2 loop relies on that
    // count.
    var tabList: MutableList<TabBean> = ArrayList()
    var mLocationClient: LocationClient? = null
    private var mCurrentMode: LocationMode? = null
    private var builder: MapStatus.Builder? = null
    var mBaiduMap: BaiduMap? = null
    // Inner class instance, so every callback writes straight into this fragment's bdLocation and
    // mBaiduMap.
    private var myLocationListener = MyLocationListener()
    // Set to false after the first fix and not reset anywhere here, so a later view of the same
    // fragment is not re-centred.
    var isFirstLoc = true
    // Most recent fix stored by the listener; it stays null until the first callback.
    var bdLocation: BDLocation? = null

    companion object{
        fun newInstance() : CheckMapFragment{
            val fragment = CheckMapFragment()
            // An empty Bundle, since nothing here reads arguments.
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        initMapConfig()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_check_map,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        ColorUtils.setLightMode(activity)

        tabAdapter.setOnItemClickListener { adapter, view, position ->
            for (i in 0..2){
                var view = adapter.getViewByPosition(i,R.id.tv_tabTitle_item)
                view?.isSelected = false
                var lineTab = adapter.getViewByPosition(i,R.id.line_tab_item)
                lineTab?.visibility = View.INVISIBLE
            }

            var view = adapter.getViewByPosition(position,R.id.tv_tabTitle_item)
            view?.isSelected = true
            var lineTab = adapter.getViewByPosition(position,R.id.line_tab_item)
            lineTab?.visibility = View.VISIBLE
            // Each tap sends a new request, so tapping the same tab twice reloads its markers.
            getMapInfo(position)
        }
    }

    // Marker icons: type 1 uses bdA, all other types use bdB
    var bdA = BitmapDescriptorFactory.fromResource(R.drawable.img_wuai)
    var bdB = BitmapDescriptorFactory.fromResource(R.drawable.img_leifeng)
    // Reused for every response and cleared before it is refilled, so markers from the previous
    // tab are not added again.
    var options: MutableList<OverlayOptions> = ArrayList()

    inner class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation?) {
            // An update can still arrive after the view is gone, one the client sent before
            // onDestroyView stopped it; skipping it avoids touching a destroyed map.
            if (location == null ||  mapView_check == null) {
                return
            }
            // Overwritten on every fix, which arrives about once per second given the scan span
            // set in initMapConfig.
            bdLocation = location
            val data = MyLocationData.Builder()
                .accuracy(location.radius)
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(location.direction)
                .latitude(location.latitude)
                .longitude(location.longitude)
                .build()
            mBaiduMap?.setMyLocationData(data)
            if (isFirstLoc) {
                isFirstLoc = false
                val ll = LatLng(location.latitude, location.longitude)
                val builder = MapStatus.Builder()
                // Zoom 12 is applied only here, on the first fix; later fixes move the location
                // dot but leave the camera where the user put it.
                builder.target(ll).zoom(12.0f)
                mBaiduMap?.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
            }
        }
    }

    // Tab position 0 is sent as null and positions 1 and 2 are sent unchanged. For example,
    // tapping tab 2 requests with 2.
    private fun getMapInfo(position : Int){
        HttpManager.checkMapInfo(HttpSubscriber(object : OnResultCallBack<CheckMapBean> {
            override fun onSuccess(t: CheckMapBean) {
                // Requires initMapConfig to have set mBaiduMap; clearing removes every overlay,
                // and the whole batch is added back below.
                mBaiduMap!!.clear()
                options.clear()
                for (item in t.data){
                    val latitude: Double = item.latitude.toDouble()
                    val longitude: Double = item.longitude.toDouble()
                    val point = LatLng(latitude, longitude)
                    val option =  MarkerOptions()
                        .position(point)
                        .icon(if (item.type == 1) bdA else bdB)
                    options.add(option)
                }
                //在地图上批量添加
                mBaiduMap!!.addOverlays(options)
            }

            override fun onError(code: Int, errorMsg: String) {
                showErrorDialog(activity!!,errorMsg)
                Log.i("errerer","==================$errorMsg")
            }
        },this.lifecycle), if (position == 0) null else position)
    }


    private fun initView(){
        // The adapter is created fresh for each view, because the RecyclerView it binds to belongs
        // to that view.
        tabAdapter = TabAdapter(R.layout.item_tab_layout)
        // Cleared first so that a recreated view does not end up with six tabs.
        tabList.clear()
        // Only the first tab starts selected, matching the unfiltered request that initMapConfig
        // sends.
        tabList.add(TabBean(true, "全部"))
        tabList.add(TabBean(false, "市级“五爱”教育阵地"))
        tabList.add(TabBean(false, "学雷锋志愿服务站"))
        tabAdapter.setNewData(tabList)
        rw_checkMap.layoutManager = LinearLayoutManager(activity!!,LinearLayoutManager.HORIZONTAL,false)
        tabAdapter.bindToRecyclerView(rw_checkMap)
    }

    override fun onResume() {
        super.onResume()
        mapView_check.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView_check.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the location client and destroys the map with the view; lazy init starts both
        // again for the next view.
        mLocationClient?.stop()
        mapView_check.onDestroy()
    }

    private fun initMapConfig() {
        mapView_check.showZoomControls(false)
        // Removes the map view's child at index 1, so this depends on the order of the children
        // that MapView creates.
        mapView_check.removeViewAt(1)

        mBaiduMap = mapView_check.map
        mBaiduMap!!.isMyLocationEnabled = true
        // Uses the application context, so the client does not keep a reference to the activity.
        mLocationClient = LocationClient(activity?.applicationContext)
        //配置定位SDK参数
        val option = LocationClientOption()
        option.isOpenGps = true
        option.setCoorType("bd09ll")
        // Asks for a fix every 1000 ms, so onReceiveLocation keeps firing until onDestroyView
        // stops the client.
        option.setScanSpan(1000)
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
        mLocationClient?.setLocOption(option)
        mCurrentMode = LocationMode.NORMAL
        // Registered before start() so that the first fix reaches the listener.
        mLocationClient?.registerLocationListener(myLocationListener)
        builder = MapStatus.Builder()
        builder!!.overlook(0f)
        mBaiduMap!!.isIndoorEnable = true
        mBaiduMap!!.isMyLocationEnabled = true
        mBaiduMap!!.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder!!.build()))
        // NORMAL mode shows the position without moving the camera, which leaves the one-time
        // centring to the listener.
        mBaiduMap!!.setMyLocationConfiguration(MyLocationConfiguration(mCurrentMode, true, null, 0, 0))
        mLocationClient?.start()
        // Loads all markers without a filter, matching the first tab that initView marks as
        // selected.
        getMapInfo(0)
    }
}
