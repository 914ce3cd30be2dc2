package com.galdario.volunteerservice.app

import android.app.Application
import android.content.Context
import android.content.Intent
import com.baidu.mapapi.SDKInitializer
import com.galdario.volunteerservice.service.InitService

class App : Application() {
    companion object {
        lateinit var instance: App

        /** Starts the map SDK and the other SDKs (InitService); only after the user's consent. */
        fun sdkInit(context: Context) {
            SDKInitializer.initialize(context)
            context.startService(Intent(context, InitService::class.java))
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        if (isQuanxian()) sdkInit(this)
    }
}
