/*
 * Scans an activity QR code and sends it as a sign-in or sign-out request, together with the
 * location passed in by the caller and the user's profile ids. onCreate reads the location, type,
 * location id (extra loginId) and checkActivityNumber from the launching intent, so onScannerCompletion can rely on
 * those fields. Each scan opens a confirmation dialog, and confirming posts the request through
 * HttpManager. The reply decides what happens next: the screen sets result 602 and finishes, opens
 * a further dialog, hands off to WebActivity, or restarts the preview to scan again. Cancelling
 * the confirmation closes the screen.
 */
package com.galdario.volunteerservice.ui.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.ViewGroup
import android.widget.TextView

import com.baidu.location.BDLocation
import com.google.zxing.Result
import com.google.zxing.client.result.ParsedResult
import com.jaeger.library.StatusBarUtil
import com.mylhyl.zxing.scanner.OnScannerCompletionListener
import com.mylhyl.zxing.scanner.ScannerOptions
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.app.activeCode
import com.galdario.volunteerservice.app.setSign
import com.galdario.volunteerservice.base.BaseActivity
import com.galdario.volunteerservice.bean.SignBean
import com.galdario.volunteerservice.http.HttpManager
import com.galdario.volunteerservice.http.HttpSubscriber
import com.galdario.volunteerservice.http.OnResultCallBack
import com.galdario.volunteerservice.tools.ColorUtils
import com.galdario.volunteerservice.widget.dialog.DialogUtils
import kotlinx.android.synthetic.main.activity_scan.*

class ScanActivity : BaseActivity(), OnScannerCompletionListener {
    // Set from the intent in onCreate; its longitude and latitude are sent with every request.
    lateinit var bdLocation: BDLocation
    // 0 selects sign-in; any other value selects sign-out, including the -1 default used when the
    // intent has no type.
    var type = -1
    // Sent as locationId, and only when the intent supplied a value other than -1.
    var locationId = -1
    // Copied from the intent and sent with every request under the key checkActivityNumber.
    var checkActivityNumber: String = ""
    override fun onScannerCompletion(rawResult: Result?, parsedResult: ParsedResult?, barcode: Bitmap?) {
        // A null result shows an error and returns without restarting the preview.
        if (rawResult == null) {
            showErrorDialog(this@ScanActivity, "无法识别二维码")
            return
        }
        //扫描结果
        Log.e("ScanActivity", "rawResult==" + rawResult.text + "-----parsedResult=" + parsedResult)
        // The raw scanned text is sent as activityNumber and, after a sign-in succeeds, is stored
        // as the active code.
        val activityNumber = rawResult.text
        val map = HashMap<String,String>()
        // signType is fixed to 1 for both sign-in and sign-out.
        map["signType"]="1"
        // Profile fields go through safe calls and are then stringified, so a missing profile or
        // member sends the text null rather than throwing.
        map["loginType"]=userProfile?.memberInfo?.loginType.toString()
        map["loginId"]=userProfile?.memberInfo?.loginId.toString()
        map["uuid"]= userProfile?.memberInfo?.uuid.toString()
        map["activityNumber"]=activityNumber
        map["checkActivityNumber"]=checkActivityNumber
        map["longitude"]=bdLocation.longitude.toString()
        map["latitude"]=bdLocation.latitude.toString()
        if (locationId!=-1){
            map["locationId"]=locationId.toString()
        }
        Log.e("t.code",map.toString())

        if (type==0){
            val dialog = DialogUtils.createCommonDialog(this@ScanActivity, "是否确认签到？")
            val sure = dialog.findViewById<TextView>(R.id.btn_sure_fill)
            val cancel = dialog.findViewById<TextView>(R.id.btn_cancel_fill)
            cancel.setOnClickListener {
                dialog.dismiss()
                finish()
            }
            sure.setOnClickListener {
                // Branches on resp.code. Codes 20001 and 30001 show the server message and act
                // only after the user confirms. Code 200 records the sign state at once. Any other
                // code resumes scanning after one second.
                val back = object : OnResultCallBack<SignBean> {
                    override fun onSuccess(resp: SignBean) {
                        dialog.dismiss()
                        Log.e("t.code", "t.code==" + resp.code)
                        if (resp.code.equals("20001")) {
                            val mDialog = DialogUtils.createConfirmDialog(this@ScanActivity, resp.message)
                            val sure0 = mDialog.findViewById<TextView>(R.id.btn_sure_fill)
                            sure0.setOnClickListener {
                                mDialog.dismiss()
                                // Same steps as the 200 branch, but run only when the user
                                // dismisses the message.
                                setSign(true)
                                activeCode = activityNumber
                                setResult(602)
                                finish()
                            }
                            mDialog.show()
                        } else if ("200"==resp.code) {
                            showSuccessDialog(this@ScanActivity,"签到成功")
                            setSign(true)
                            activeCode = activityNumber
                            setResult(602)
                            finish()
                        }else if (resp.code.equals("30001")){ //跳转报名
                            val mDialog = DialogUtils.createConfirmDialog(this@ScanActivity, resp.message)
                            val sure0 = mDialog.findViewById<TextView>(R.id.btn_sure_fill)
                            sure0.setOnClickListener {
                                mDialog.dismiss()
                                // resp.data is passed to WebActivity as the page to open, then
                                // this screen finishes without setting a result.
                                WebActivity.goWeb(resp.data,"活动报名",this@ScanActivity,1)
                                finish()
                            }
                            mDialog.show()
                        } else {
                            scanview.restartPreviewAfterDelay(1000L)
                        }
                    }

                    // A failed request keeps the screen open and resumes scanning after three
                    // seconds, longer than the one-second retry used for unexpected codes.
                    override fun onError(code: Int, errorMsg: String) {
                        Log.e("t.code", "t.code==onError==" + code + "-----" + errorMsg)
                        dialog.dismiss()
                        showErrorDialog(this@ScanActivity,errorMsg)
                        scanview.restartPreviewAfterDelay(3000L)
                    }

                }

                // Sent only after the user confirms. Each tap on the button sends another request
                // with the same map.
                HttpManager.signIn(HttpSubscriber(back, lifecycle), map)

            }
            dialog.show()
        }else{//签退
            val dialog = DialogUtils.createCommonDialog(this@ScanActivity, "是否确认签退？")
            val sure = dialog.findViewById<TextView>(R.id.btn_sure_fill)
            val cancel = dialog.findViewById<TextView>(R.id.btn_cancel_fill)
            cancel.setOnClickListener {
                dialog.dismiss()
                finish()
            }
            sure.setOnClickListener {
                val back = object : OnResultCallBack<SignBean> {
                    override fun onSuccess(resp: SignBean) {
                        dialog.dismiss()
                        Log.e("t.code", "t.code==signOut==" + resp.code)
                        // Unlike sign-in, a 20001 reply on sign-out just closes the screen once
                        // confirmed, without setting a result.
                        if (resp.code.equals("20001")) {
                            val mDialog = DialogUtils.createConfirmDialog(this@ScanActivity, resp.message)
                            val sure0 = mDialog.findViewById<TextView>(R.id.btn_sure_fill)
                            sure0.setOnClickListener {
                                mDialog.dismiss()
                                finish()
                            }
                            mDialog.show()
                        } else {
                            // The server message is shown for every code other than 20001. Only
                            // 200 then sets result 602 and finishes; any other code keeps the
                            // screen open and rescans after one second.
                            showSuccessDialog(this@ScanActivity,resp.message)
                            if ("200" == resp.code) {
                                setResult(602)
                                finish()
                            }else
                                scanview.restartPreviewAfterDelay(1000L)
                        }
                    }

                    override fun onError(code: Int, errorMsg: String) {
                        dialog.dismiss()
                        Log.e("t.code", "t.code==onError=signOut==" + code + "-----" + errorMsg)
                        showErrorDialog(this@ScanActivity,errorMsg)
                        scanview.restartPreviewAfterDelay(3000L)
                    }

                }

                HttpManager.signOut(HttpSubscriber(back, lifecycle), map)
            }
            dialog.show()
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)
        StatusBarUtil.setTranslucentForImageView(this,0,iv_back_sign)
        ColorUtils.setLightMode(this)
        // The cast throws if the extra is missing or of another type, so the caller must put a
        // BDLocation under the key location.
        bdLocation = intent.getParcelableExtra<Parcelable>("location") as BDLocation
        type = intent.getIntExtra("type", -1)
        locationId = intent.getIntExtra("loginId", -1)
        checkActivityNumber = intent.getStringExtra("checkActivityNumber")

        val options = ScannerOptions.Builder()
                .setLaserLineColor(0xFFFE5B4C.toInt())
                .setFrameCornerColor(0xFFFE5B4C.toInt())
                .setFrameCornerLength(15)
                .setFrameCornerWidth(3)
                .setTipText("将活动二维码放入框内，扫码签到")
                .setTipTextSize(15)
                .setTipTextToFrameMargin(30)
                .build()
        scanview.setScannerOptions(options)
        // Registered after every field the scan callback reads has been set from the intent.
        scanview.setOnScannerCompletionListener(this@ScanActivity)

        iv_back_sign.setOnClickListener { finish() }

    }

    // scanview is resumed before the base class and paused in onStop, so the scanner runs only
    // while the screen is visible.
    override fun onResume() {
        scanview.onResume()
        super.onResume()
    }

    override fun onStop() {
        scanview.onPause()
        super.onStop()
    }

    // Detaches scanview from its parent after the base teardown; the parent check skips a view
    // that is already detached.
    override fun onDestroy() {
        super.onDestroy()
        if (scanview.parent != null)
            (scanview.parent as ViewGroup).removeView(scanview)
    }


}
