package com.galdario.volunteerservice

import android.os.Looper
import android.support.v4.app.Fragment
import com.galdario.volunteerservice.bean.LoginNewBean
import com.galdario.volunteerservice.bean.UserProfile
import com.galdario.volunteerservice.tools.AccountTool
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/** Test support: the backend stand-in of stubs/server on this machine, waits on the main looper, views built again. */
object StandIn {
    private var server: StandInServer? = null
    private var port = 0

    /** A freshly seeded server, always on the same port, which the app's base URL setting names. */
    fun start() {
        // FileProvider keeps the roots of the first test's folders; each test has folders of its own.
        android.support.v4.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
            .let { (it.get(null) as MutableMap<*, *>).clear() }
        server?.stop()
        server = StandInServer.start(port)
        port = server!!.port()
        System.setProperty("api.base.url", "http://127.0.0.1:$port/")
    }

    /** The server's in-memory store, for data that no endpoint can set up. */
    fun store(): JsonObject = server!!.javaClass.getDeclaredField("db").apply { isAccessible = true }.get(server) as JsonObject

    fun stop() {
        server?.stop()
        server = null
    }

    /** Runs the main looper until cond holds, while the app's requests go to the server. */
    fun idleUntil(timeoutMs: Long = 10000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(10)
        }
    }

    /** Detaches and attaches f, so its view is destroyed and built again, as on a return from the back stack. */
    fun recreateView(f: Fragment) = f.fragmentManager!!.run {
        beginTransaction().detach(f).commitNow()
        beginTransaction().attach(f).commitNow()
    }

    /** Logs a seeded member in at the server and stores it as the app does after a login. */
    fun loginAs(phone: String, password: String = "123456"): UserProfile {
        val url = "http://127.0.0.1:$port/login/login?phone=$phone&password=$password"
        val body = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body()!!.string()
        val profile = Gson().fromJson(body, LoginNewBean::class.java).data
        AccountTool.writeLoginMember(profile, false)
        return profile
    }
}
