/*
 * Binds a third-party login identity to an existing account. bindAccount sends the typed username
 * and password to the server, together with the bind type and openId from the launching intent.
 * Both the success path and the error path finish with RESULT_OK, so the caller must read the
 * integer "code" extra to tell them apart.
 */
package com.galdario.volunteerservice.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.base.BaseActivity
import com.galdario.volunteerservice.bean.LoginBean
import com.galdario.volunteerservice.http.HttpManager
import com.galdario.volunteerservice.http.HttpSubscriber
import com.galdario.volunteerservice.http.OnResultCallBack
import com.galdario.volunteerservice.tools.AccountTool
import kotlinx.android.synthetic.main.common_bind_third_layout.*

class BindActivity : BaseActivity() {
    // Read lazily because the intent only exists once the activity is attached; it is null if the
    // caller passed no openId.
    val openId by lazy { intent.getStringExtra("openId") }
    var bindType = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_bind_third_layout)
        // Stays -1 when the extra is missing, and that value is sent to the server unchanged.
        bindType = intent.getIntExtra("bindType", -1)
        iv_close_bind.setOnClickListener {
            finish()
        }
        btn_login_bind.setOnClickListener {
            bindAccount()
        }
        tv_info_fill.setOnClickListener {
            WebActivity.goWeb(
                "https://web.service-portal.example/#/register",
                "完善资料",this,-1
            )
        }
    }

    private fun bindAccount() {
        showProgressDialog()
        HttpManager.bindThirdLogin(
            HttpSubscriber(object : OnResultCallBack<LoginBean> {
                override fun onSuccess(t: LoginBean) {
                    hideProgressDialog()
                    // Any other code only hides the progress dialog; the screen stays open and no
                    // result is set.
                    if (t.code == "200") {
                        isLogin = true
                        AccountTool.writeLoginMember(t.data, true)
                        val intent = Intent().apply {
                            // The code string is parsed back to a number, so a "200" response puts
                            // 200 in the result.
                            putExtra("code", t.code.toInt())
                        }
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }

                override fun onError(code: Int, errorMsg: String) {
                    hideProgressDialog()
                    showErrorDialog(this@BindActivity, errorMsg)
                    val intent = Intent().apply {
                        putExtra("code", code)
                    }
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

            }, lifecycle),
            bindType,
            et_username_bind.text.toString(),
            et_pwd_bind.text.toString(),
            openId
        )
    }

}
