/*
 * Base activity that tracks whether a user is logged in and caches their profile, kept in step
 * with AccountTool. onCreate reads the current state and registers this activity as an account
 * listener, onLogin and onLogout update the fields, and onDestroy unregisters it. The loading and
 * status dialogs are created only on first use.
 */
package com.galdario.volunteerservice.base

import android.os.Bundle
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.app.App
import com.galdario.volunteerservice.bean.UserProfile
import com.galdario.volunteerservice.tools.AccountTool
import com.galdario.volunteerservice.widget.LoadingDialogManager
import com.galdario.volunteerservice.widget.StatusDialog
import com.galdario.volunteerservice.widget.dialog.CustomProgressDialog
import me.yokeyword.fragmentation.SupportActivity

/**
 * description: activity 基类
 */
open class BaseActivity : SupportActivity(), LoadingDialogManager, AccountTool.OnAccountListener {
    var isLogin = false //用户是否已登陆
    var userProfile: UserProfile? = null //用户信息
    /**
     * Built on first access and then reused, so an activity that never shows progress never builds
     * the dialog.
     */
    override val progressDialog: CustomProgressDialog by lazy {
        CustomProgressDialog.Builder(this).setTheme(R.style.ProgressDialogStyle).build()
    }
    override val statusDialog: StatusDialog by lazy {
        StatusDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isLogin = AccountTool.isLogined(App.instance)
        if (isLogin) {
            // The profile is only read while logged in; otherwise userProfile stays null.
            userProfile = AccountTool.readLoginMember()
        }
        // Registered after the initial read, so later login or logout events keep the fields
        // current until onDestroy.
        AccountTool.registerAccountListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        AccountTool.unregisterAccountListener(this)
    }

    override fun onLogout() {
        // Only the flag is cleared; userProfile still holds the last member after logout.
        isLogin = false
    }

    override fun onLogin(member: UserProfile) {
        isLogin = true
        userProfile = member
    }
}
