/*
 * Keeps the logged-in user's profile under one fixed storage key and tells registered listeners
 * about logins and logouts. Login checks, reads and writes go through LoginExt with that key.
 * Removal instead deletes the app-private file of the same name through getFileStreamPath.
 * writeLoginMember notifies listeners only when broadcast is true, while logout always notifies
 * them after the deletion.
 */
package com.galdario.volunteerservice.tools

import android.content.Context

import com.galdario.volunteerservice.app.LoginExt
import com.galdario.volunteerservice.bean.UserProfile

import java.util.HashSet

/**
 * 个人中心持久化登录信息
 */
object AccountTool {

    private const val key_login_member = "logined@profile"

    interface OnAccountListener {
        fun onLogin(member: UserProfile)

        fun onLogout()
    }

    /**
     * This is a HashSet, so registering the same listener twice still gives one callback per
     * event.
     */
    val listeners = HashSet<OnAccountListener>()

    fun registerAccountListener(listener: OnAccountListener) {
        listeners.add(listener)
    }

    fun unregisterAccountListener(listener: OnAccountListener) {
        listeners.remove(listener)
    }

    /**
     * 判断用户是否登录
     * @param context Context
     * @return Boolean
     */
    fun isLogined(context: Context): Boolean {
        return LoginExt.isLogin(key_login_member)
    }

    /**
     * 读取登录用户信息
     * @return UserProfile
     */
    fun readLoginMember(): UserProfile {
        return LoginExt.getUserInfo(key_login_member)
    }

    /**
     * 保存登陆的用户信息
     * @param profile UserProfile
     * @param broadcast Boolean
     */
    fun writeLoginMember(profile: UserProfile, broadcast: Boolean) {
        LoginExt.saveUserProfile(profile, key_login_member)
        if (broadcast) {
            listeners.forEach {
                it.onLogin(profile)
            }
        }
    }

    fun logout(cxt: Context) {
        removeLoginMember(cxt)
        listeners.forEach {
            it.onLogout()
        }
    }

    fun removeLoginMember(cxt: Context) {
        cxt.getFileStreamPath(key_login_member).delete()
    }
}
