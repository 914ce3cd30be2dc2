/*
 * Lets the user pick a location on a Baidu map and hands it back to the calling activity as an
 * "address,longitude,latitude" string in the "mapStr" extra. The map starts at coordinates passed
 * in the intent, or at the device's first location fix. Every time the map settles, its centre is
 * reverse geocoded. That lookup refreshes the nearby-POI list and the `address` field, which the
 * confirm button and list taps then read. initMapConfig must run before the listeners and the
 * coordinate extras are used, because it creates the map handle and the shared status builder.
 */
package com.galdario.volunteerservice.ui.activity

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiNearbySearchOption
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.adapter.PoiAdapter
import com.galdario.volunteerservice.base.BaseActivity
import kotlinx.android.synthetic.main.activity_map_address.*

class MapAddressActivity : BaseActivity(), OnGetPoiSearchResultListener, OnGetGeoCoderResultListener {

    // Created in onCreate before initMapConfig registers this activity as its result listener;
    // every reverse lookup goes through geoSearch.
    lateinit var geoCoder: GeoCoder
    // Shared builder, created in initMapConfig with overlook 0. Each recentre sets target and zoom
    // 18 on this same instance, so later builds keep the earlier settings.
    private var builder: MapStatus.Builder? = null
    var mBaiduMap: BaiduMap? = null
    var mLocationClient: LocationClient? = null
    var mPoiAdapter: PoiAdapter? = null
    var mPoiSearch: PoiSearch? = null
    var nearbySearchOption: PoiNearbySearchOption? = null
    // Set true only when the intent carries no coordinates; the first location fix consumes it.
    var isFirstLoc = false
    private var mCurrentMode: MyLocationConfiguration.LocationMode? = null
    // Latest location fix. It stays null until the first callback, and the locate button does
    // nothing while it is null.
    var mBDLocation: BDLocation? = null
    // Reused for every result string and cleared with delete(0, length) before each write.
    lateinit var stringBuffer: StringBuffer
    var animator: ObjectAnimator? = null
    // Last settled map status, null until a move or animation finishes. It decides which
    // coordinates btn_ok returns.
    private var mMapStatus: MapStatus? = null
    // Formatted address from the most recent reverse geocode; empty until the first result
    // arrives.
    var address: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_address)
        geoCoder = GeoCoder.newInstance();
        mPoiAdapter = PoiAdapter(R.layout.item_poi_layout)
        stringBuffer = StringBuffer()
        rw_mapAddress.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mPoiAdapter!!.bindToRecyclerView(rw_mapAddress)
        // Must precede initListener and the extras below, which use mBaiduMap and builder. With a
        // null map, the status listener registration would be silently skipped by the safe call.
        initMapConfig() //地图配置
        initListener()  //控件点击监听
        val lat = intent.getStringExtra("lat")
        val lon = intent.getStringExtra("lon")
        // If either extra is missing, centring waits for the first fix. Otherwise, lat "37.5" and
        // lon "121.4" centre the map on LatLng(37.5, 121.4) at zoom 18 and reverse geocode that
        // point.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
            isFirstLoc = true
        } else {
            val latLng = LatLng(lat!!.toDouble(), lon!!.toDouble())
            builder?.target(latLng)?.zoom(18f)
            mBaiduMap!!.animateMapStatus(
                    MapStatusUpdateFactory.newMapStatus(
                            builder?.build()
                    )
            )
            geoSearch(latLng)
        }

    }

    private fun initListener() {
        // Recentres on the last fix at zoom 18. When the move finishes, the status listener
        // triggers a fresh reverse geocode.
        iv_loc_mapAddress.setOnClickListener {
            if (mBDLocation != null) {
                builder?.target(
                        LatLng(
                                mBDLocation!!.latitude,
                                mBDLocation!!.longitude
                        )
                )?.zoom(18f)
                mBaiduMap!!.animateMapStatus(
                        MapStatusUpdateFactory.newMapStatus(builder?.build())
                )
            }

        }
        // Still reports RESULT_OK, with the fixed string "1,1,1" as mapStr in place of an address.
        iv_back_map.setOnClickListener {
            stringBuffer.delete(0, stringBuffer.length)
            stringBuffer.append("1,1,1")
            intent.putExtra("mapStr", stringBuffer.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        mBaiduMap?.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
            override fun onMapStatusChange(p0: MapStatus?) {

            }

            override fun onMapStatusChangeStart(p0: MapStatus?) {

            }

            override fun onMapStatusChangeStart(p0: MapStatus?, p1: Int) {
            }

            // Only the finish callback acts. Each settled position is remembered and reverse
            // geocoded, which refills the list and `address`, keeping btn_ok's output in step with
            // the map.
            override fun onMapStatusChangeFinish(p0: MapStatus?) {
                if (p0 != null) {
                    geoSearch(p0.target)
                    mMapStatus = p0
                }

            }

        })
        // Returns the tapped POI as address, longitude, latitude in that order, the same layout
        // onActivityResult parses.
        mPoiAdapter!!.setOnItemClickListener { adapter, view, position ->
            val poiInfo = adapter.getItem(position) as PoiInfo
            val intent = Intent(this, WebActivity::class.java)
            stringBuffer.delete(0, stringBuffer.length)
            stringBuffer.append(
                            poiInfo.address + "," + poiInfo.location.longitude + "," + poiInfo.location.latitude
            )
            Log.e("btn_ok---mPoiAdapter---", "mPoiAdapter===" + stringBuffer.toString())
            intent.putExtra("mapStr", stringBuffer.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // The answer comes back to onActivityResult under request code 502.
        et_searh_map.setOnClickListener {
            val intent = Intent(this, SearchActivity::class.java)
            startActivityForResult(intent, 502)
        }
        btn_ok.setOnClickListener {
            // Reads the first row, so it does nothing until a reverse geocode has filled the adapter.
            val poiInfo = mPoiAdapter!!.getItem(0) ?: return@setOnClickListener
            val intent = Intent(this, WebActivity::class.java)
            stringBuffer.delete(0, stringBuffer.length)
            // After a settled move, the result uses the map centre, e.g. "X Road,121.4,37.5". It
            // uses the geocoded address when `address` is non-empty and otherwise the first POI's
            // address. Without a move, it uses the first POI's own address and coordinates.
            if (mMapStatus != null) {
                stringBuffer.append(
                        (if (TextUtils.isEmpty(address)) poiInfo.address else address) + "," + mMapStatus?.target?.longitude + "," + mMapStatus?.target?.latitude
                )
            } else {
                stringBuffer.append(
                        poiInfo.address + "," + poiInfo.location.longitude + "," + poiInfo.location.latitude
                )
            }
            Log.e("btn_ok---mPoiAdapter---", "btn_ok===" + stringBuffer.toString())
            intent.putExtra("mapStr", stringBuffer.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }


    private fun initMapConfig() {
        mapView_address.showZoomControls(false)
        mapView_address.removeViewAt(1)
        mBaiduMap = mapView_address.map
        mBaiduMap!!.setMyLocationEnabled(true)
        nearbySearchOption = PoiNearbySearchOption()
        mPoiSearch = PoiSearch.newInstance()
        mPoiSearch!!.setOnGetPoiSearchResultListener(this)
        geoCoder.setOnGetGeoCodeResultListener(this)
        //定位
        mLocationClient = LocationClient(applicationContext)
        val option = LocationClientOption()
        // Fixes are requested in high-accuracy mode with GPS and the "bd09ll" coordinate type.
        // Their latitude and longitude feed straight into map LatLng values.
        option.setOpenGps(true)
        option.coorType = "bd09ll"
        option.setOpenAutoNotifyMode(3000, 1, 1)
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy
        mLocationClient?.setLocOption(option)

        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL
        val myLocationListener = MyLocationListener()
        mapView_address.overScrollMode = View.OVER_SCROLL_NEVER
        mLocationClient?.registerLocationListener(myLocationListener)

        builder = MapStatus.Builder()
        builder!!.overlook(0f) //俯视角度设为0
        mBaiduMap!!.setIndoorEnable(true) //显示室内图
        mBaiduMap!!.setMyLocationEnabled(true) //显示地理位置图标
        // Applies the overlook of 0 before any target has been set on the builder.
        mBaiduMap!!.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder!!.build()))
        // NORMAL mode draws the position marker without the map following it, so recentring is
        // always done explicitly via builder or the first-fix branch.
        mBaiduMap!!.setMyLocationConfiguration(
                MyLocationConfiguration(
                        mCurrentMode,
                        true,
                        null,
                        0,
                        0
                )
        )
        // Started last, after the listener is registered and the options are set, so the first fix
        // reaches MyLocationListener.
        mLocationClient?.start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            when {
                requestCode == 502 && resultCode == Activity.RESULT_OK -> {
                    val mapStr = data.getStringExtra("mapStr")
                    if (!TextUtils.isEmpty(mapStr)) {
                        // The string is split on commas. For "X Road,121.4,37.5", split[1] is the
                        // longitude and split[2] the latitude, giving LatLng(37.5, 121.4).
                        val split = mapStr!!.split(",")
                        val latLng = LatLng(split[2].toDouble(), split[1].toDouble())
                        builder?.target(latLng)?.zoom(18f)
                        mBaiduMap!!.animateMapStatus(
                                MapStatusUpdateFactory.newMapStatus(
                                        builder?.build()
                                )
                        )
                        geoSearch(latLng)
                    }

                }
            }

        }


    }

    // Asynchronous: the answer arrives in onGetReverseGeoCodeResult. The radius of 1000 bounds the
    // POIs returned around the point.
    fun geoSearch(latLng: LatLng) {
        geoCoder.reverseGeoCode(ReverseGeoCodeOption().location(latLng).radius(1000))
    }

    override fun onResume() {
        super.onResume()
        mapView_address.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView_address.onPause()
    }

    // Releases the location client, the geocoder, the POI search and the map view when the
    // activity ends.
    override fun onDestroy() {
        super.onDestroy()
        mLocationClient?.stop()
        geoCoder.destroy()
        mPoiSearch?.destroy()
        mapView_address.onDestroy()
    }

    override fun onGetGeoCodeResult(p0: GeoCodeResult?) {

    }

    // A non-null result updates `address` (empty when it has none) and replaces the list, or shows the empty layout if it
    // has no POIs. A null result shows the empty layout and leaves `address` unchanged.
    override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
        if (result != null) {
            address = result.address ?: ""
            if (result.poiList != null) {
                mPoiAdapter?.setNewData(result.poiList)
            } else {
                mPoiAdapter?.setEmptyView(R.layout.common_empty_layout)
            }
        } else {
            mPoiAdapter?.setEmptyView(R.layout.common_empty_layout)
        }
    }

    // POI search results replace the whole list; a null result is ignored.
    override fun onGetPoiResult(p0: PoiResult?) {
        if (p0 != null) {
            mPoiAdapter?.setNewData(p0.allPoi)
        }
    }

    override fun onGetPoiDetailResult(p0: PoiDetailResult?) {

    }

    override fun onGetPoiDetailResult(p0: PoiDetailSearchResult?) {

    }

    override fun onGetPoiIndoorResult(p0: PoiIndoorResult?) {

    }

    /****
     * 定位结果回调，在此方法中处理定位结果
     */
    inner class MyLocationListener : BDAbstractLocationListener() {
        /**
         * Runs on every fix; a null location returns before any state changes.
         */
        override fun onReceiveLocation(location: BDLocation?) {
            if (location == null || mapView_address == null) {
                return
            }
            // Kept so the locate button can recentre on it later.
            mBDLocation = location
            val locData =
                    MyLocationData.Builder()
                            .accuracy(location.radius)
                            .direction(location.direction)
                            .latitude(location.latitude)
                            .longitude(location.longitude)
                            .build()
            mBaiduMap?.setMyLocationData(locData)
            // One-shot: clearing the flag first means later fixes only move the marker. A local
            // builder is used, leaving the shared one untouched.
            if (isFirstLoc) {
                isFirstLoc = false
                val ll = LatLng(location.latitude, location.longitude)
                geoSearch(ll)
                val builder = MapStatus.Builder()
                builder.target(ll).zoom(18f)
                mBaiduMap?.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
            }
        }
    }

}
