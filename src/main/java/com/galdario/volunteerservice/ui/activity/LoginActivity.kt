/*
 * Signs a user in by one of three routes: account and password, phone verification code, or
 * QQ/WeChat authorization through the UMeng share API. The password and code routes call
 * HttpManager through an HttpSubscriber bound to the activity lifecycle. On success they store the
 * member through AccountTool, set isLogin, open MainActivity and finish. The third-party route
 * runs doOauthVerify, then authListener, getPlatformInfo and thirdLoginCheck; an unbound account
 * goes to BindActivity, whose result comes back in onActivityResult. A CustomViewSwitcher holds
 * the password form (child 0) and the code form (child 1), and a countdown subscription is
 * cancelled whenever the mode is switched or the screen is destroyed.
 */
package com.galdario.volunteerservice.ui.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.jaeger.library.StatusBarUtil
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import com.galdario.volunteerservice.MainActivity
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.app.kind
import com.galdario.volunteerservice.app.scoreValue
import com.galdario.volunteerservice.base.BaseActivity
import com.galdario.volunteerservice.bean.CommentBean
import com.galdario.volunteerservice.bean.LoginBean
import com.galdario.volunteerservice.bean.LoginNewBean
import com.galdario.volunteerservice.http.HttpManager
import com.galdario.volunteerservice.http.HttpSubscriber
import com.galdario.volunteerservice.http.OnResultCallBack
import com.galdario.volunteerservice.tools.AccountTool
import com.galdario.volunteerservice.tools.ColorUtils
import com.galdario.volunteerservice.widget.CustomViewSwitcher
import com.galdario.volunteerservice.widget.dialog.DialogUtils

import kotlinx.android.synthetic.main.activity_login.*

import org.jetbrains.anko.startActivity

import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

class LoginActivity : BaseActivity() {
    /**
     * Assigned in initUmengConfig during onCreate; the click handlers still null-check it before
     * use.
     */
    var mShareApi: UMShareAPI? = null
    /**
     * Holds the running verification-code countdown so it can be cancelled from tv_phone_loign's
     * handler and onDestroy.
     */
    var subscription: Subscription? = null
    /**
     * Receives the outcome of platformLogin's doOauthVerify; only onComplete acts, and it asserts
     * the platform is non-null before fetching the profile.
     */
    private val authListener: UMAuthListener = object : UMAuthListener {
        override fun onComplete(p0: SHARE_MEDIA?, p1: Int, p2: MutableMap<String, String>?) {
            getPlatformInfo(p0!!)

        }

        override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {

        }

        override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {

        }

        override fun onStart(p0: SHARE_MEDIA?) {
        }

    }


    /**
     * This is the second OAuth step: it fetches the profile of the already authorized platform and
     * forwards the map's "uid" entry as the account identity.
     */
    private fun getPlatformInfo(platform: SHARE_MEDIA) {
        UMShareAPI.get(this).getPlatformInfo(this, platform, object : UMAuthListener {


            override fun onComplete(p0: SHARE_MEDIA?, p1: Int, data: Map<String, String>) {
                val uid = data["uid"]
                thirdLoginCheck(platform, uid, data)
            }

            override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {

            }

            override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {
                DialogUtils.createConfirmDialog(this@LoginActivity, p2?.message).show()
            }

            override fun onStart(p0: SHARE_MEDIA?) {
            }

        })
    }


    /**
     * QQ maps to 2 and every other platform to 1, both in the bindCheck request and in
     * BindActivity's bindType, so the two stay consistent. A bound account is stored with the flag
     * false, whereas the password and code logins pass true.
     */
    private fun thirdLoginCheck(platform: SHARE_MEDIA, uid: String?, data: Map<String, String>) {
        showProgressDialog()

        HttpManager.bindCheck(HttpSubscriber(object : OnResultCallBack<LoginBean> {
            override fun onSuccess(t: LoginBean) {
                hideProgressDialog()
                Log.i("bindCheck", "getPlatformInfo----------")
                // If the server reports success as false, only the progress dialog is hidden and
                // the user stays on this screen.
                if (t.success) {

                    AccountTool.writeLoginMember(t.data, false)
                    // 如果绑定过，直接登录
                    startActivity<MainActivity>()
                    finish()

                }
            }

            // 如果没有绑定，启动绑定页面进行绑定
            override fun onError(code: Int, errorMsg: String) {
                hideProgressDialog()
                Log.i("bindCheck", "onError----------" + errorMsg)
                // Only code 201 counts as an unbound account; any other error just hides the
                // progress dialog. uid is the same value as data["uid"], which was already
                // asserted non-null when the request was built.
                if (code == 201) {
                    val intent = Intent(this@LoginActivity, BindActivity::class.java)
                    intent.putExtra("bindType", if (platform == SHARE_MEDIA.QQ) 2 else 1)
                    intent.putExtra("openId", uid!!)
                    startActivityForResult(intent, 401)
                }
            }

        }, lifecycle), if (platform == SHARE_MEDIA.QQ) 2 else 1, data["uid"]!!)
    }


    /**
     * UMeng setup runs before initListener because the QQ and WeChat handlers test mShareApi. The
     * code form (child 1) is shown first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        StatusBarUtil.setTranslucentForImageView(this, 0, iv_back_login)
        ColorUtils.setLightMode(this)

        initUmengConfig()

        var switcher = findViewById<CustomViewSwitcher>(R.id.switch_login)
        //设置默认显示子view
        switcher.setDisplayedChild(1)
        try {
            initListener()
        } catch (e: Exception) {

        }

//        判断登录了吗
        if (isLogin) {

            // Only kind 4 goes to OMainActivity; kind 1 and every other value open MainActivity,
            // and the login screen is finished either way.
            when (kind) {

                1 -> {
                    startActivity<MainActivity>()
                }
                4 -> {
                    startActivity<OMainActivity>()
                }
                else -> {
                    startActivity<MainActivity>()
                }
            }
            finish()
        }

    }


    /**
     * The toggle label names the mode the user can switch to, so child 0 (password) shows the
     * phone quick-login text. This resyncs it whenever the screen returns.
     */
    override fun onResume() {

        super.onResume()
        var switcher = findViewById<CustomViewSwitcher>(R.id.switch_login)
        if (switcher.getDisplayedChild() == 0) {
            tv_phone_loign.setText("手机快捷登录")
        } else {
            tv_phone_loign.setText("账号密码登录")
        }
    }

    /**
     * Applies a default UMShareConfig to the shared UMShareAPI instance.
     */
    private fun initUmengConfig() {
        mShareApi = UMShareAPI.get(this)
        val config = UMShareConfig()

        UMShareAPI.get(this).setShareConfig(config)

    }

    private fun initListener() {
        iv_back_login.setOnClickListener {
            finish()
        }

        btn_login.setOnClickListener {
            var switcher = findViewById<CustomViewSwitcher>(R.id.switch_login)
            // Child 0 is the password form; any other child is treated as the verification-code
            // form.
            if (switcher.displayedChild == 0) {


                //        账号密码登录
                showProgressDialog()

                HttpManager.login(HttpSubscriber(object : OnResultCallBack<LoginNewBean> {
                    override fun onSuccess(t: LoginNewBean) {
                        Log.i("eeeee", "--------------------" + t.data?.memberInfo?.uuid)

                        hideProgressDialog()
                        showSuccessDialog(this@LoginActivity, t.message)
                        // The server message is shown even when the code is not "200". Only "200"
                        // stores the member, saves starLevel when present and navigates.
                        if ("200" == t.code) {
                            AccountTool.writeLoginMember(t.data, true)
                            isLogin = true
                            if (t.data.memberInfo?.starLevel != null) {
                                scoreValue = t.data.memberInfo!!.starLevel!!
                            }
                            startActivity<MainActivity>()
                            finish()

                        }

                    }

                    override fun onError(code: Int, errorMsg: String) {
                        hideProgressDialog()
                        showTipDialog(this@LoginActivity, errorMsg)

                    }

                }, lifecycle), et_userName.text.toString(), et_pwd_login.text.toString())


            } else {
//                手机验证码登录
                var loginText = et_code.text
                // The phone number comes from et_userName in both modes; an empty code is rejected
                // locally without any request.
                if (loginText == null || loginText.isEmpty()) {
                    showTipDialog(this@LoginActivity, "请输入验证码")

                } else {
                    showProgressDialog()
                    HttpManager.fastLogin(HttpSubscriber(object : OnResultCallBack<LoginNewBean> {
                        override fun onSuccess(t: LoginNewBean) {
                            hideProgressDialog()
                            showSuccessDialog(this@LoginActivity, t.message)
                            if ("200" == t.code) {
                                AccountTool.writeLoginMember(t.data, true)
                                isLogin = true
                                if (t.data.memberInfo?.starLevel != null) {
                                    scoreValue = t.data.memberInfo!!.starLevel!!
                                }
                                startActivity<MainActivity>()
                                finish()

                            }

                        }

                        override fun onError(code: Int, errorMsg: String) {
                            hideProgressDialog()
                            showErrorDialog(this@LoginActivity, errorMsg)

                        }

                    }, lifecycle), et_userName.text.toString(), et_code.text.toString())
                }
            }

        }

        iv_qq_login.setOnClickListener {
            if (null != mShareApi) {
                // OAuth only starts when the client app is installed; otherwise a confirm dialog
                // asks the user to install it.
                if (mShareApi!!.isInstall(this@LoginActivity, SHARE_MEDIA.QQ))
                    platformLogin(SHARE_MEDIA.QQ)
                else
                    DialogUtils.createConfirmDialog(this@LoginActivity, "请安装QQ客户端").show()
            }

        }

        iv_wechat_login.setOnClickListener {
            if (null != mShareApi) {
                if (mShareApi!!.isInstall(this@LoginActivity, SHARE_MEDIA.WEIXIN))
                    platformLogin(SHARE_MEDIA.WEIXIN)
                else
                    DialogUtils.createConfirmDialog(this@LoginActivity, "请安装微信客户端").show()
            }

        }


        //注册
        tv_register_login.setOnClickListener {
            // Opens the registration page in WebActivity with -1 as the final argument.
            WebActivity.goWeb("https://web.volunteer.example/#/register", "志愿者注册", this@LoginActivity, -1)
        }


        //找回密码
        tv_forget_login.setOnClickListener {
            if (userProfile?.memberInfo?.loginType != null) {
                // Passes the stored profile's loginType when one exists; otherwise it falls back
                // to -1.
                WebActivity.goWeb("https://web.volunteer.example/#/fogetpass", "找回密码", this@LoginActivity, userProfile?.memberInfo?.loginType!!)
            } else {
                WebActivity.goWeb("https://web.volunteer.example/#/fogetpass", "找回密码", this@LoginActivity, -1)
            }

        }
        tv_phone_loign.setOnClickListener {
            // Cancelling first and resetting the button stops a countdown from the other mode from
            // carrying over.
            subscription?.unsubscribe()
            btn_code.setEnabled(true)
            btn_code.text = "获取验证码"
            var switcher = findViewById<CustomViewSwitcher>(R.id.switch_login)
            if (switcher.getDisplayedChild() == 0) {
                switcher.setDisplayedChild(1)
                tv_phone_loign.setText("账号密码登录")

            } else {
                switcher.setDisplayedChild(0)
                tv_phone_loign.setText("手机快捷登录")

            }

        }
        btn_code.setOnClickListener {
            // Requests a code for the number in et_userName. Only a "200" result disables the
            // button and starts the countdown; another code on the success path leaves the button
            // as it is.
            HttpManager.getCode(HttpSubscriber(object : OnResultCallBack<CommentBean> {
                override fun onSuccess(t: CommentBean) {
                    if ("200" == t.code) {
                        btn_code.setEnabled(false)

                        countDown()
                    }
                }

                override fun onError(code: Int, errorMsg: String) {
                    showErrorDialog(this@LoginActivity, errorMsg)
                }

            }, lifecycle), et_userName.text.toString())
        }
        //注册协议
        text_agreement.setOnClickListener {
            startActivity<AgreementActivity>()
        }

    }


    //定时器
    fun countDown() {
        // interval fires from 0 once per second, and take(61) keeps ticks 0 to 60. The map turns
        // those into 60 down to 0, so tick 0 shows 60 seconds and tick 60 shows 0. After that,
        // onCompleted restores the plain resend label and re-enables the button. observeOn moves
        // updates onto the main thread because RxJava's interval emits on its computation
        // scheduler.
        subscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(60 + 1)
                .map { time -> 60 - time }
                .doOnSubscribe({ btn_code.isEnabled = false })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<Long>() {
                    override fun onCompleted() {
                        btn_code.text = "重新发送"
                        btn_code.isEnabled = true

                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onNext(aLong: Long?) {
                        btn_code.text = "重新发送" + aLong + "秒"
                        btn_code.isEnabled = false


                    }

                })
    }


    /**
     * Starts platform authorization; the result arrives in authListener.
     */
    private fun platformLogin(platform: SHARE_MEDIA) {
        if (null != mShareApi)
            mShareApi!!.doOauthVerify(this@LoginActivity, platform, authListener)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (null != mShareApi)
            // Forwarding to UMShareAPI is what delivers the SDK's OAuth result to its listeners.
            mShareApi!!.onActivityResult(requestCode, resultCode, data)

        // Request 401 is the BindActivity launched by thirdLoginCheck. A missing intent gives a
        // null code and a missing extra gives -1; both count as a failed binding.
        if (requestCode == 401) {
            val code = data?.getIntExtra("code", -1)
            if (code != 200) {
                DialogUtils.createConfirmDialog(this@LoginActivity, "绑定失败").show()
            } else {
                isLogin = true
                startActivity<MainActivity>()
                finish()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()

        // Stops countdown ticks from updating btn_code after the activity is gone.
        subscription?.unsubscribe()
    }
}
