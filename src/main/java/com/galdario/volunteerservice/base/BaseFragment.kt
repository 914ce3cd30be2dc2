/*
 * Base fragment with the same login tracking as BaseActivity. It also creates a DataBaseDao on its
 * host activity in onCreate. It registers with AccountTool at the start of onCreate, before
 * reading the current state, and unregisters in onDestroy. Between those points, listener
 * callbacks keep isLogin and userProfile current.
 */
package com.galdario.volunteerservice.base

import android.os.Bundle
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.app.App
import com.galdario.volunteerservice.bean.UserProfile
import com.galdario.volunteerservice.tools.AccountTool
import com.galdario.volunteerservice.tools.commondb.DataBaseDao
import com.galdario.volunteerservice.widget.LoadingDialogManager
import com.galdario.volunteerservice.widget.StatusDialog
import com.galdario.volunteerservice.widget.dialog.CustomProgressDialog
import me.yokeyword.fragmentation.SupportFragment

/**
 * description: Fragment 基类
 */
open class BaseFragment : SupportFragment(), LoadingDialogManager, AccountTool.OnAccountListener {
    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var dao: DataBaseDao //数据库接口
    var isLogin = false //用户是否已登陆
    var userProfile: UserProfile? = null  //用户信息
    override val progressDialog: CustomProgressDialog by lazy {
        CustomProgressDialog.Builder(activity).setTheme(R.style.ProgressDialogStyle).build()
    }

    override val statusDialog: StatusDialog by lazy {
        // activity!! throws if the dialog is first accessed while the fragment has no host
        // activity.
        StatusDialog(activity!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before isLogin is read, unlike BaseActivity, which reads the state first.
        AccountTool.registerAccountListener(this)
        isLogin = AccountTool.isLogined(App.instance)
        dao = DataBaseDao(activity)
        if (isLogin) {
            userProfile = AccountTool.readLoginMember()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AccountTool.unregisterAccountListener(this)
    }

    override fun onLogout() {
        // userProfile is left unchanged here, so it still holds the previous member.
        isLogin = false
    }

    override fun onLogin(member: UserProfile) {
        isLogin = true
        userProfile = member
    }
}
