/*
 * Shows the settings screen and keeps the shared kind value in step with a mode switch, handing it
 * back to the caller when the screen closes. initView reads kind to set the switch or hide the
 * mode row, and the switch listener writes kind back as 4 or 1. Both the back icon and the
 * hardware back key return kind under "kind" with RESULT_OK, so the caller gets the latest value
 * either way. Other rows log out, open web pages or the agreement screen, or show a confirmation
 * dialog.
 */
package com.galdario.volunteerservice.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.app.kind
import com.galdario.volunteerservice.base.BaseActivity
import com.galdario.volunteerservice.tools.AccountTool
import com.galdario.volunteerservice.tools.AppUtil
import com.galdario.volunteerservice.tools.FileUtil
import com.galdario.volunteerservice.widget.dialog.DialogUtils

import kotlinx.android.synthetic.main.activity_setting.*

import org.jetbrains.anko.startActivity

class SettingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // initView runs before initListener, so setting the switch from kind does not fire the
        // listener and rewrite kind.
        initView()
        initListener()
    }

    private fun initView(){
        // Only kinds 1 and 4 show the mode row, 1 as unchecked and 4 as checked; any other kind
        // hides the row, so the switch cannot change it.
        when(kind){
            1->{
                btn_switch.setChecked(false)
                rt_mode_setting.visibility= View.VISIBLE
            }
            4->{
                btn_switch.setChecked(true)
                rt_mode_setting.visibility= View.VISIBLE
            }
            else->{
                rt_mode_setting.visibility= View.GONE
            }
        }
        tv_version.text= "版本号："+AppUtil.getVersionName(this).toString()
    }


    private fun initListener(){
        btn_switch.setOnCheckedChangeListener { _, isChecked ->
            when(isChecked){
                true->{
                    kind=4
                }
                else->{
                    kind=1
                }
            }
        }
        iv_back_setting.setOnClickListener {
            var intent=Intent()
            intent.putExtra("kind", kind)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
        // Logout clears the stored account plus the in-memory userProfile and login flag before
        // closing, and sets no result.
        btn_existLogin.setOnClickListener {
            AccountTool.logout(this)
            AccountTool.removeLoginMember(this)
            userProfile=null
            isLogin=false
            finish()
        }
        rt_modify_setting.setOnClickListener {
            // Passes the member's loginType as an Int, so this needs a logged-in profile with
            // memberInfo and loginType present.
            WebActivity.goWeb("https://web.volunteer-app.example/#/changepass", "修改密码", this,userProfile!!.memberInfo!!.loginType!!.toInt())
        }
        rt_about_us.setOnClickListener {
            WebActivity.goWeb("https://web.volunteer-app.example/#/about", "关于我们", this,1)
        }
        rt_quanxian.setOnClickListener {
            startActivity<AgreementActivity>()
        }
        rt_cache.setOnClickListener {
            FileUtil.getCachePath("app_webview",this)
            DialogUtils.createConfirmDialog(this,"已清除").show()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Handling back here instead of the default finish is what gives the caller the kind
        // result on a back press; other keys get the default handling.
        if (keyCode== KeyEvent.KEYCODE_BACK){
            var intent=Intent()
            intent.putExtra("kind", kind)
            setResult(Activity.RESULT_OK,intent)
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
