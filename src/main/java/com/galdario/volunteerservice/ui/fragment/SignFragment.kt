/*
 * Shows the user's position and the sign points of their registered activities on a Baidu map, and
 * routes sign-in and sign-out actions. getPersonAcInfo fetches the activity list. handleView then
 * redraws the overlays and works out the button type, which show_hide_signView passes to the host
 * through Callback; the host later calls setOnMainClick. Location fixes drive MyLocationListener,
 * which moves the position marker, picks the nearest sign point and sets isInDistance for
 * btn_signIn and btn_signOut. A five-minute timer, a JPush receiver and the ScanActivity result
 * each trigger a refresh, and onDestroyView releases everything in turn.
 */
package com.galdario.volunteerservice.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.CircleOptions
import com.baidu.mapapi.map.InfoWindow
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.OverlayOptions
import com.baidu.mapapi.map.Stroke
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.CoordUtil
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.jaeger.library.StatusBarUtil
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.adapter.ActionListAdapter
import com.galdario.volunteerservice.app.APP_BDLocation
import com.galdario.volunteerservice.app.activeCode
import com.galdario.volunteerservice.app.scoreValue
import com.galdario.volunteerservice.base.BaseFragment
import com.galdario.volunteerservice.bean.LocationInfo
import com.galdario.volunteerservice.bean.PersonAcList
import com.galdario.volunteerservice.bean.SubPersonAcInfo
import com.galdario.volunteerservice.http.HttpManager
import com.galdario.volunteerservice.http.HttpSubscriber
import com.galdario.volunteerservice.http.OnResultCallBack
import com.galdario.volunteerservice.tools.AccountTool
import com.galdario.volunteerservice.tools.ColorUtils
import com.galdario.volunteerservice.ui.activity.ActiveShowActivity
import com.galdario.volunteerservice.ui.activity.ScanActivity
import com.galdario.volunteerservice.ui.activity.WebActivity
import com.galdario.volunteerservice.widget.dialog.DialogUtils
import com.galdario.volunteerservice.widget.dialog.FillDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

class SignFragment : BaseFragment() {
    /**
     * Host listener set by setCallback; it receives each type that show_hide_signView computes.
     */
    private var callback: Callback?=null;
    var mCurrentMarker: BitmapDescriptor? = null;
    var mBaiduMap: BaiduMap? = null;
    var mLocationClient: LocationClient? = null;
    private lateinit var mCurrentMode: MyLocationConfiguration.LocationMode;
    /**
     * Activity shown and acted on. Each refresh sets it from mPersonAcList at checkIndex, and
     * choosing a row in the popup list also sets it.
     */
    var mSubPersonAcInfo: SubPersonAcInfo? = null;
    var mPersonAcList: PersonAcList? = null;
    /**
     * Position of the chosen activity in mPersonAcList.data, kept so each refresh shows the same
     * activity again.
     */
    var checkIndex :Int = 0
    /**
     * Last fix from MyLocationListener; both stay 0.0 until the first fix arrives, so an earlier
     * handleView puts the start marker at 0,0.
     */
    var mCurrentLatitude: Double = 0.0
    var mCurrentLongtitude: Double = 0.0
    var bdLocation: BDLocation?=null;//百度定位
    private var mMarkerStart: Marker? = null;
    private var builder: MapStatus.Builder? = null;
    private var locationManager: LocationManager? = null
    var markLayout: View? = null
    private var mInfoWindow: InfoWindow? = null
    var popupWindow: PopupWindow? = null;
    var tvPositionInfo: TextView? = null;
    var nearestLocation: LocationInfo?=null;
    val TAG = javaClass.simpleName+"---------"
    var isFirstLoc = true
    /**
     * Counts fixes since the last dao.addData call; it goes back to 0 after every 20th fix.
     */
    var count = 0;
    /**
     * Result of the last SelectMinDistance call; btn_signIn and btn_signOut read it instead of
     * measuring again.
     */
    var isInDistance: Boolean = false;
    var disposable: Disposable? = null;
    var ooCircle: CircleOptions? = null;
    var signRadius = 200;//签到范围200米

    /**
     * Circles and sign-point markers queued by cavasCircle and setMarkerOptions, then added to the
     * map in one addOverlays call in handleView.
     */
    var options: MutableList<OverlayOptions> = ArrayList();
    /**
     * -1 means no action; 0 and 1 are the scan sign-in and sign-out, 2 and 3 the confirm-dialog
     * sign-in and sign-out. setOnMainClick uses these values.
     */
    var type: Int = -1;//按钮的状态

    var jPushReceiver: JpushBroadCast?=null

    companion object {

        fun newInstance(): SignFragment {
            val fragment = SignFragment()
            // An empty Bundle is attached; no argument is read back from it.
            fragment.arguments = Bundle()
            return fragment
        }
    }


    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // initMapConfig reads view!!, so it must run after onCreateView has returned the layout.
        initMapConfig();
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AccountTool.registerAccountListener(this)
        // Inflated without attaching to a parent; it is used only as the source bitmap for the
        // info window over the user's position.
        markLayout = inflater.inflate(R.layout.item_marker_layout, container, false)
        popupWindow = PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvPositionInfo = markLayout!!.findViewById<TextView>(R.id.tv_marker_item)

        //动态注册jpush
        val filter = IntentFilter();
        filter.addAction("cn.jpush.android.intent.MESSAGE_RECEIVED");
        jPushReceiver = JpushBroadCast()
        // Registered on the activity rather than the fragment, so onDestroyView has to unregister
        // it from the same activity.
        activity!!.registerReceiver(jPushReceiver, filter);
        return inflater.inflate(R.layout.fragment_sign, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StatusBarUtil.setTranslucentForImageView(activity, 0, view.findViewById<RelativeLayout>(R.id.rt_sign_top))
        ColorUtils.setLightMode(activity);
        locationManager = activity!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        checkGps();
        initListener();
        // Emits right away and then every 5 minutes on the main thread. Each tick first runs
        // PositionUploadConsumer with this fragment, then asks the location client for a fresh
        // fix.
        disposable = Observable.interval(0, 5, TimeUnit.MINUTES)
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(PositionUploadConsumer(this))
                .subscribe { mLocationClient?.requestLocation() }

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Becoming visible refetches the activity list. Being hidden closes the activity popup so
        // it does not float over another screen.
        if(!hidden){
           getPersonAcInfo();
        }else{
            popupWindow?.dismiss()
        }
    }

    fun getPersonAcInfo() {
        showProgressDialog();
        // longitude is a Double, so this is only null when bdLocation itself is null; in that case
        // the app-wide APP_BDLocation is used. If that is also null, the request sends the text
        // "null" for both coordinates.
        if(bdLocation?.longitude==null)
        bdLocation= APP_BDLocation
        // The HttpSubscriber is bound to this fragment's lifecycle. Every branch below hides the
        // progress dialog and shows the name bar again.
        HttpManager.getPersonAcInfo(HttpSubscriber(object : OnResultCallBack<PersonAcList> {
            override fun onSuccess(personAcList: PersonAcList) {
                mPersonAcList = personAcList
                hideProgressDialog();
                if (personAcList.data != null && personAcList.data!!.size > 0) {
                    // A checkIndex past the end of a shorter list goes back to the first activity.
                    if (checkIndex >= personAcList.data!!.size) checkIndex = 0
                    // A null entry at checkIndex leaves the previous mSubPersonAcInfo in place,
                    // and handleView still runs with it.
                    if(personAcList.data?.get(checkIndex)!=null)
                    mSubPersonAcInfo = personAcList.data?.get(checkIndex)
                    handleView();
                    // With an empty list, mSubPersonAcInfo is null, so showNamePop shows the
                    // no-activity text.
                    showNamePop(true);
                } else {
                    //清除marker
                    mSubPersonAcInfo=null;
                    mBaiduMap?.clear();
                    showNamePop(true);
                }
            }

            override fun onError(code: Int, errorMsg: String) {
                hideProgressDialog();
                showNamePop(true);
            }
        }, lifecycle), userProfile?.memberInfo?.loginType,
                userProfile?.memberInfo?.loginId, userProfile?.memberInfo?.uuid,
        bdLocation?.longitude.toString(),bdLocation?.latitude.toString())


    }

    private fun handleView() {
        // The map is redrawn only when both locationInfo and signType are present. Otherwise the
        // previous overlays are cleared.
        if(mSubPersonAcInfo?.locationInfo!=null && mSubPersonAcInfo?.signType!=null){
            // Clearing the map also removes the start marker; setMarkerOptions below puts a new
            // one at the last known fix.
            mBaiduMap!!.clear()
            options.clear()
            // When signFlag is 2, the map stays empty: no position marker, circles or sign points.
            if (mSubPersonAcInfo?.signFlag != 2) {
                setMarkerOptions(LatLng(mCurrentLatitude, mCurrentLongtitude), R.drawable.icon_geo, true)
                mSubPersonAcInfo?.locationInfo?.forEach { info ->
                    cavasCircle(LatLng(info.latitude.toDouble(), info.longitude.toDouble()))
                    setMarkerOptions(LatLng(info.latitude.toDouble(), info.longitude.toDouble()), R.drawable.img_terminal, false)
                }
                mBaiduMap!!.addOverlays(options)
            }
        }else{
            mBaiduMap?.clear()
        }

        // signFlag and signType are forced non-null here, so handleView must only run while an
        // activity with both values is selected.
        val signFlag: Int = mSubPersonAcInfo?.signFlag!!
        show_hide_signView(signFlag,mSubPersonAcInfo?.signType!!)

        // The list header and its arrow only appear when there is more than one activity to switch
        // between.
        view!!.findViewById<TextView>(R.id.tv_yibaoming).visibility =
                if (mPersonAcList?.data!!.size > 1) View.VISIBLE else View.GONE
        view!!.findViewById<ImageView>(R.id.image_action_sign).visibility =
                if (mPersonAcList?.data!!.size > 1) View.VISIBLE else View.GONE
        if (mSubPersonAcInfo?.number!=null)
        // activeCode is app-wide state; the work report button later puts it into its web address.
        activeCode = mSubPersonAcInfo?.number!!;

        // Both the report button and its bottom bar depend on the same isReport == 1 test.
        view!!.findViewById<TextView>(R.id.tv_workReport_signFrg).visibility =
                if (mSubPersonAcInfo?.isReport==1) View.VISIBLE else View.GONE
        view!!.findViewById<ConstraintLayout>(R.id.ct_bottom_sign).visibility =
                if (mSubPersonAcInfo?.isReport==1) View.VISIBLE else View.GONE

    }

    private fun show_hide_signView(signFlag: Int,signType :Int) {
        type = -1
        // Returns before the callback, so when signFlag is 2 the host is not told, and
        // setOnMainClick sees -1 and does nothing.
        if(signFlag == 2)return
         // Example: signType 1 with signFlag 0 gives type 2, so the main button opens the sign-in
         // confirm dialog instead of the scanner.
         if (signType ==0){
            if (signFlag ==0){
                type =0
            }else{
                type = 1
            }
        }else{
             if (signFlag ==0){
                 type =2
             }else{
                 type = 3
             }
         }
        callback?.updateType(type)
    }
    private fun showPop() {
        // With no selected activity there is nothing to highlight, so the popup is not built.
        if (mSubPersonAcInfo==null) return
        val contentView = LayoutInflater.from(context).inflate(R.layout.pop_actions, null)
        // The content view is inflated again on each call, while the one PopupWindow made in
        // onCreateView is reused.
        popupWindow!!.contentView = contentView
// 设置弹出窗体的背景
        popupWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow!!.isOutsideTouchable = true;
        popupWindow!!.isTouchable = true
        popupWindow!!.isFocusable = true
        popupWindow!!.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Any dismissal, including a touch outside, brings back the activity name bar that was
        // hidden while the list showed.
        popupWindow!!.setOnDismissListener(object : PopupWindow.OnDismissListener{
            override fun onDismiss() {
                showNamePop(true)
            }
        })
        val popAdapter = ActionListAdapter(activity,mPersonAcList?.data ,mSubPersonAcInfo)
        val listView = contentView.findViewById<ListView>(R.id.list_pop)
        listView.adapter = popAdapter
        // Lists longer than three rows are capped to three rows in height. For example, a row
        // measuring 100 px with a 2 px divider gives 306 px, and the rest scrolls.
        if (3 < mPersonAcList!!.data!!.size) {
            val listItem = listView.getAdapter().getView(0, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so the first row reports its natural size.
            listItem.measure(0, 0);  //计算子项View 的宽高
            val totalHeight = (listItem.getMeasuredHeight() + listView.getDividerHeight()) * 3;  //三个子项的总高度
            listView.getLayoutParams().height = totalHeight
        }

        listView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            mSubPersonAcInfo = mPersonAcList?.data?.get(position)
            checkIndex = position;
            //更新数据源
            popAdapter.notifyDataSetChanged(mSubPersonAcInfo)
            popupWindow!!.dismiss()
            handleView()
        }
        // Acts as a toggle: a second call closes the list and shows the name bar, while the first
        // call opens it below the top bar and hides the name bar.
        if (popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
            showNamePop(true);
        } else {
            popupWindow!!.showAsDropDown(view!!.findViewById<RelativeLayout>(R.id.rt_sign_top));
            showNamePop(false);
        }
    }

    /**
     * 显示活动名称
     */
    private fun showNamePop(isShow : Boolean){
        // When isShow is true and there is no activity name, the time line keeps whatever
        // visibility and text it had before.
        if (isShow){
            view!!.findViewById<ConstraintLayout>(R.id.sign_layout).visibility =View.VISIBLE
            if(TextUtils.isEmpty(mSubPersonAcInfo?.name)){
                view!!.findViewById<TextView>(R.id.sign_name).text ="暂无报名活动"
            }else{
                view!!.findViewById<TextView>(R.id.sign_name).text = mSubPersonAcInfo?.name
                view!!.findViewById<TextView>(R.id.time).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.time).text = "活动时间："+ mSubPersonAcInfo?.serviceBeginTime+"~"+ mSubPersonAcInfo?.serviceEndTime
            }
        }else{
            view!!.findViewById<ConstraintLayout>(R.id.sign_layout).visibility =View.GONE
        }
    }
    fun setOnMainClick(){
        Log.e("setOnMainClick","setOnMainClick==type="+type)
        // Called by the host after it received type through Callback; any other value, including
        // -1, falls through and does nothing.
        when(type){
            0 ->{
                //签到
                btn_signIn();
            }
            1 ->{
                //签退
                btn_signOut();
            }
            2 ->{
                //签到
                tv_startSign_ads();
            }
            3 ->{
                //签退
                tv_existSign_ads();
            }
        }
    }
    fun btn_signIn() {
        // isInDistance comes from the most recent fix with a selected activity, not from a new
        // measurement.
        if (isInDistance) {
            //已进入活动范围--打开二维码
            if (bdLocation!=null&& nearestLocation!=null){
                val intent = Intent(activity!!, ScanActivity::class.java)
                intent.putExtra("location", bdLocation!!)
                intent.putExtra("type", 0);
                // The extra named loginId carries the id of the nearest sign point.
                intent.putExtra("loginId", nearestLocation!!.id);
                intent.putExtra("checkActivityNumber", mSubPersonAcInfo?.number);

                // Request code 601 makes onActivityResult refetch the activity list, whatever
                // resultCode the scanner returns.
                startActivityForResult(intent, 601)
            }
        } else {
            showTipDialog(activity!!, "请到签到地点签到活动")
        }
    }

    fun btn_signOut() {
        if (isInDistance) {
            //已进入活动范围--打开二维码
            if (bdLocation!=null&& nearestLocation!=null){
                val intent = Intent(activity!!, ScanActivity::class.java)
                intent.putExtra("location", bdLocation!!)
                // Same intent as btn_signIn except type 1, which marks this scan as a sign-out.
                intent.putExtra("type", 1);
                intent.putExtra("loginId", nearestLocation!!.id);
                intent.putExtra("checkActivityNumber", mSubPersonAcInfo?.number);
                startActivityForResult(intent, 601)
            }
        } else {
            showTipDialog(activity!!, "请到签退地点签退活动")
        }
    }

    /**
     * 弹框签到1
     */
    fun tv_startSign_ads() {
        val commonDialog = DialogUtils.createCommonDialog(activity, "是否确认签到？")
        // The confirm button's action lives in StartSignClickListener, which gets this fragment
        // and the dialog.
        commonDialog.findViewById<TextView>(R.id.btn_sure_fill).setOnClickListener(StartSignClickListener(this, commonDialog))
        commonDialog.show()

    }

    /**
     * 弹框签退1
     */
    fun tv_existSign_ads() {
        val commonDialog = DialogUtils.createCommonDialog(activity, "是否确认签退？")
        // Same flow as tv_startSign_ads, with ExistSignClickListener as the confirm action.
        commonDialog.findViewById<TextView>(R.id.btn_sure_fill).setOnClickListener(ExistSignClickListener(this, commonDialog))
        commonDialog.show()

    }

    private fun initListener() {
        view!!.findViewById<FrameLayout>(R.id.layout_title_right).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Same toggle as the end of showPop, reached from the title bar button.
                if (popupWindow!!.isShowing) {
                    Log.d("SignFragment", "popupWindow isShowing")
                    popupWindow!!.dismiss()
                    showNamePop(true);
                } else {
                    showPop()
                }
            }
        })
        view!!.findViewById<TextView>(R.id.tv_location_sign).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Reuses the shared builder, which keeps the overlook of 0 set in initMapConfig,
                // and recenters at zoom 18 on the last fix.
                builder?.target(LatLng(mCurrentLatitude, mCurrentLongtitude))?.zoom(18F)
                mBaiduMap!!.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder?.build()))
                updatePosition(LatLng(mCurrentLatitude, mCurrentLongtitude), mMarkerStart);
            }
        })
        view!!.findViewById<TextView>(R.id.tv_workReport_signFrg).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
               // activeCode is whatever handleView last stored, so the page opens for the activity
               // selected at that time.
               var url = "https://web.volunteer.example/#/addWorkReport?number=" + activeCode;
                WebActivity.goWeb(url,"工作汇报",activity!!,userProfile?.memberInfo?.loginType!!)
            }
        })
        view!!.findViewById<TextView>(R.id.tv_activeShow_signFrg).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Users with topLevel above 2 can always open the page; others need scoreValue of
                // at least 3.
                if ( userProfile?.topLevel!!> 2){
                    startActivity(Intent(activity!!, ActiveShowActivity::class.java));
                }else{
                    if (scoreValue >= 3){
                        startActivity(Intent(activity!!, ActiveShowActivity::class.java));
                    }else{
                        showTipDialog(activity!!,"达到一星级的用户才能发布活动秀哦")
                    }
                }

            }
        })
    }


    private fun initMapConfig() {
        // All map view calls here and in the lifecycle methods look up the same TextureMapView by
        // id each time.
        view!!.findViewById<TextureMapView>(R.id.mapView).showZoomControls(false)
        view!!.findViewById<TextureMapView>(R.id.mapView).removeViewAt(1)
        view!!.findViewById<TextureMapView>(R.id.mapView).showScaleControl(false)
        mBaiduMap = view!!.findViewById<TextureMapView>(R.id.mapView).map
        mBaiduMap!!.setMyLocationEnabled(true)

        //定位初始化
        mLocationClient = LocationClient(activity?.applicationContext)
        //设置locationClientOption
        val option = LocationClientOption()

        option.setOpenGps(true) // 打开gps
        option.setCoorType("bd09ll") // 设置坐标类型
        // Requests a fix every 3000 ms; together with the every-20th-fix rule in
        // MyLocationListener, that is about one dao.addData call per minute.
        option.setScanSpan(3000)
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy
        mLocationClient?.setLocOption(option)

        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        //创建百度定位监听器
        val myLocationListener: MyLocationListener = MyLocationListener()
        view!!.findViewById<TextureMapView>(R.id.mapView).overScrollMode = View.OVER_SCROLL_NEVER
        //注册定位监听器
        mLocationClient?.registerLocationListener(myLocationListener)
        builder = MapStatus.Builder();
        builder!!.overlook(0.0f)
        //开启室内地图
        mBaiduMap!!.setIndoorEnable(true)
        mBaiduMap!!.setMyLocationEnabled(true)
        mBaiduMap!!.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder!!.build()))
        mCurrentMarker = BitmapDescriptorFactory
                .fromResource(-1)
        // NORMAL mode keeps the map from following the user; the custom marker argument is null.
        mBaiduMap!!.setMyLocationConfiguration(
                MyLocationConfiguration(
                        mCurrentMode, true, null,
                        0, 0
                )
        )
        mLocationClient?.start()
        // The first list fetch runs after the client starts, so handleView may run before the
        // first fix and use the 0.0 coordinates.
        getPersonAcInfo()
    }


    /**
     * 绘绘圆
     */
    private fun cavasCircle(latLng: LatLng) {
        // Draws the sign-in radius around a location. The radius is signRadius metres, queued into
        // options for the batch add.
        val ooCircle = CircleOptions().fillColor(0x33007DFF)
                .center(latLng).stroke(Stroke(3, 0xFF0001F4.toInt()))
                .radius(signRadius);
        // Only queued here; the circle appears when handleView calls addOverlays.
        options.add(ooCircle)

    }

   private fun setMarkerOptions(ll: LatLng?, icon: Int, isStart: Boolean) {
        if (ll == null) {
            return
        }
        val bitmapDescriptor = BitmapDescriptorFactory.fromResource(icon)
        val option = MarkerOptions()
                .position(ll)
                .icon(bitmapDescriptor);
        // The position marker is added at once and kept in mMarkerStart so updatePosition can move
        // it. Sign-point markers wait in options.
        if (isStart) {
            mMarkerStart = mBaiduMap?.addOverlay(option) as Marker
            return
        }
        options.add(option)
    }

    private fun updatePosition(ll: LatLng, marker: Marker?) {
        // Does nothing until a start marker exists, that is, until the first fix or the first
        // handleView has added one.
        if (marker == null) {
            return
        }
        marker?.position = ll;
    }

    /**
     * 两点之间的距离
     */
    private fun getDistance(start: LatLng?, end: LatLng?): Double {
        // Returns -1.0 when either point, or its converted map point, is missing.
        if (start == null || end == null) {
            return -1.0
        }
        //使用CoordUtil进行距离计算
        val startPoint = CoordUtil.ll2point(start)
        val endPoint = CoordUtil.ll2point(end)
        // Measures in CoordUtil's map point space, unlike SelectMinDistance's sort, which uses
        // DistanceUtil on LatLng values.
        return if (startPoint == null || endPoint == null) {
            -1.0
        } else CoordUtil.getDistance(startPoint, endPoint)
    }

    override fun onResume() {
        super.onResume()
        view!!.findViewById<TextureMapView>(R.id.mapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        view!!.findViewById<TextureMapView>(R.id.mapView).onPause()
    }

    inner class MyLocationListener() : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation?) {
            //mapView 销毁后不在处理新接收的位置
            if (location == null || view!!.findViewById<TextureMapView>(R.id.mapView) == null) {
                return
            }
            // Kept so getPersonAcInfo and the scanner intents send the newest fix.
            bdLocation = location;
            val locData: MyLocationData = MyLocationData.Builder()
                    .accuracy(location.radius)
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.direction).latitude(location.latitude)
                    .longitude(location.longitude).build()
            mBaiduMap?.setMyLocationData(locData)
            // Only the first fix moves the camera and adds the position marker; later fixes only
            // move that marker.
            if (isFirstLoc) {
                isFirstLoc = false
                val ll: LatLng? = LatLng(location.latitude, location.longitude)
                val builder = MapStatus.Builder()
                builder.target(ll).zoom(18.0f)
                mBaiduMap?.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
                setMarkerOptions(ll, R.drawable.icon_geo, true)
            }
            mCurrentLatitude = location.latitude
            mCurrentLongtitude = location.longitude
            count += 1;
            if (count>=20){
                // Longitude is passed before latitude.
                dao.addData(mCurrentLongtitude.toString(),mCurrentLatitude.toString())
                count =0;
            }
            updatePosition(LatLng(location.latitude, location.longitude), mMarkerStart);
            // With no sign points, any info window is hidden and isInDistance and nearestLocation
            // keep their last values.
            if (mSubPersonAcInfo?.locationInfo.isNullOrEmpty()) {
                if (mInfoWindow != null) mBaiduMap?.hideInfoWindow()
                return;
            }
            if (mSubPersonAcInfo?.signFlag==2||markLayout==null) return;
            // Also updates isInDistance as a side effect, before the range text is chosen.
            nearestLocation = SelectMinDistance(mSubPersonAcInfo!!.locationInfo!!)
            // This text compares against signRadius, while isInDistance compares against a literal
            // 200. The two agree only while signRadius stays 200.
            if (getDistance(LatLng(mCurrentLatitude, mCurrentLongtitude), LatLng(nearestLocation!!.latitude.toDouble(),
                            nearestLocation!!.longitude.toDouble())) <= signRadius) {
                tvPositionInfo?.text = "已进入活动范围"
            } else{
                tvPositionInfo?.text = "不在活动范围"
            }
            // The bitmap is taken from markLayout after its text was set just above, so the window
            // shows the current range message.
            val bd: BitmapDescriptor = BitmapDescriptorFactory.fromView(markLayout)
            val pt: LatLng? = LatLng(mCurrentLatitude, mCurrentLongtitude)
            // The negative offset lifts the window above the point by one and a half times the
            // layout height; for a 40 px layout it is 60 px.
            mInfoWindow = InfoWindow(bd, pt, -markLayout!!.height * 3 / 2, null)
            mBaiduMap?.showInfoWindow(mInfoWindow)
        }
    }



    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters from the same activity used in onCreateView.
        if (jPushReceiver != null) {
            activity!!.unregisterReceiver(jPushReceiver)
        }
        AccountTool.unregisterAccountListener(this)
        mLocationClient?.stop()
        mCurrentMarker?.recycle()
        mBaiduMap?.isMyLocationEnabled =false
        // Stopping the timer here keeps ticks from requesting locations after the view is gone.
        if (disposable!=null&&!disposable!!.isDisposed){
            disposable!!.dispose()
        }
        // The map view is destroyed last, after the location client stopped feeding it data.
        view!!.findViewById<TextureMapView>(R.id.mapView).onDestroy()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 601) {
            getPersonAcInfo()
        }
    }

    /*检查Gps的方法*/
    private fun checkGps() {
        // The GPS prompt appears only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkGPSIsOpen()) {
                val fillDialog = FillDialog(activity)
                fillDialog.message("请在设置中打开Gps").sureClick(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        fillDialog.dismiss()
                        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        // Request code 1 is not handled in onActivityResult, so returning from
                        // settings triggers no refresh here.
                        startActivityForResult(intent, 1) //此为设置完成后返回到获取界面
                    }
                }).cancelClick(CheckGpsClickListener(fillDialog)).show()
            }
        }
    }

    /*判断是否开着Gps*/
    private fun checkGPSIsOpen(): Boolean {
        // Without a LocationManager, GPS counts as open and no prompt is shown.
        val locationManager = locationManager
        return if (locationManager != null) {
            // 通过GPS卫星定位
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } else {
            true
        }
    }



    /*求最小距离*/
    fun SelectMinDistance(list: List<LocationInfo>): LocationInfo {
        // Sorts the whole list by DistanceUtil distance to the last fix and takes the first entry.
        // The sort is stable, so equal distances keep list order. An empty list has no first
        // entry, which is why the caller checks isNullOrEmpty first.
        var sortedList = list.sortedWith(Comparator<LocationInfo> { o1, o2 ->
            compareValues(DistanceUtil.getDistance(LatLng(o1.latitude.toDouble(), o1.longitude.toDouble()),
                    LatLng(mCurrentLatitude, mCurrentLongtitude)), (DistanceUtil.getDistance(LatLng(o2.latitude.toDouble(),
                    o2.longitude.toDouble()), LatLng(mCurrentLatitude, mCurrentLongtitude))))
        })
        var locationInfo: LocationInfo = sortedList.get(0)
        // Example: a nearest point 150 m away gives true, and one 250 m away gives false.
        isInDistance = getDistance(LatLng(locationInfo.latitude.toDouble(), locationInfo.longitude.toDouble()),
                LatLng(mCurrentLatitude, mCurrentLongtitude)) <= 200
        return locationInfo;
    }

    /**
     * Implemented by the host, which keeps the type and later calls setOnMainClick.
     */
    interface Callback {
      fun updateType(type : Int);
    }
    fun setCallback(callback : Callback){
        this.callback= callback;
    }

    /**
     * Created and registered in onCreateView and unregistered in onDestroyView, so it only hears
     * messages while the view exists.
     */
    inner class JpushBroadCast : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent) {
            when (intent.getAction()) {
                "cn.jpush.android.intent.MESSAGE_RECEIVED" -> {
                    //消息为5时重新获取报名活动
                    if (intent.extras?.getString("cn.jpush.android.MESSAGE") == "5") {
                        getPersonAcInfo()
                    }
                }
            }
        }
    }

}
