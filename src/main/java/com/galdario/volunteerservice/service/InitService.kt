/*
 * Sets up third-party SDKs off the main thread: each start intent runs on the IntentService worker
 * thread, which calls perform to set up push, analytics, share-platform keys and crash reporting,
 * then logs that it finished.
 */
package com.galdario.volunteerservice.service

import android.app.IntentService
import android.content.Intent
import android.util.Log

import cn.jpush.android.api.JPushInterface

import com.tencent.bugly.crashreport.CrashReport
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig

class InitService : IntentService("InitService") {
    override fun onHandleIntent(intent: Intent?) {
        perform()
    }

    private fun perform() {
        JPushInterface.setDebugMode(true)
        JPushInterface.init(this)

        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")

        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")

        // Crash reporting gets the application context rather than the service, so it is not tied
        // to this short-lived service.
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)
        Log.d("InitService", "perform")
    }
}
