/*
 * Shows an update prompt built from a VersionBean passed in the launching intent, filling the
 * description, version and update-time views from it. Tapping update checks, on Android 8.0 and
 * later, whether the app may request package installs; if it may, or on older versions, loadApp
 * asks for confirmation and then starts DownLoadService with a URL built from the bean's link.
 * Without that permission, a dialog offers to open the unknown-sources settings screen, and
 * onActivityResult records an OK result. Closing the prompt or pressing back ends the whole
 * process.
 */
package com.galdario.volunteerservice.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.annotation.RequiresApi
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.bean.VersionBean
import com.galdario.volunteerservice.service.DownLoadService

class UpdateActivity : AppCompatActivity() {
    var isPsermisson = false
    /**
     * Resolved lazily on first use in onCreate, once the intent is available; a missing extra
     * makes the cast throw there.
     */
    private val versionBean by lazy {
        intent.getSerializableExtra("versionBean") as VersionBean
    }
    /**
     * Request code that onActivityResult matches to recognise the return from the unknown-sources
     * settings screen.
     */
    private val INSTALL_PERMISS_CODE = 5001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update)
        // Touches outside the window do not finish the activity, so it can only be left through
        // the close button or the back key.
        setFinishOnTouchOutside(false)
        // Content and update time are set only when non-null, so the layout's default text stays
        // otherwise.
        if (versionBean.data.content != null) {
            findViewById<TextView>(R.id.tv_updateDec).text = versionBean.data.content
        }
        findViewById<TextView>(R.id.tv_versionCode).text = "最新版本是 :" + versionBean.data.version
        if (versionBean.data.updateTime != null) {
            findViewById<TextView>(R.id.tv_publicTime).text = "更新时间：" + versionBean.data.updateTime
        }
        // System.exit(0) ends the whole process, not just this activity.
        findViewById<ImageView>(R.id.iv_close_update).setOnClickListener {
            System.exit(0)
        }

        findViewById<TextView>(R.id.tvUpdate).setOnClickListener {
            // canRequestPackageInstalls exists only from API 26, so older versions go straight to
            // loadApp.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (packageManager.canRequestPackageInstalls()) {
                    loadApp()
                } else {
                    androidOExternalAppPermission()
                }
            } else {
                loadApp()
            }
        }
    }

    private fun loadApp() {
        // The download starts only when this dialog's confirm button is pressed.
        val dialog = Dialog(this, R.style.NiceDialog)
        dialog.setContentView(R.layout.confirm_dialog_layout)
        dialog.setCanceledOnTouchOutside(false)
        val btnSure = dialog.findViewById<TextView>(R.id.btn_sure_fill)
        val content = dialog.findViewById<TextView>(R.id.tv_content_dialog)
        content.text = "进入后台下载"
        btnSure.setOnClickListener {
            val intent = Intent()
            intent.setClass(this@UpdateActivity, DownLoadService::class.java)
            // The bean's link goes in the path query parameter, passed under the "URL" extra key; the host is the "api.base.url" setting.
            intent.putExtra("URL", System.getProperty("api.base.url", "http://127.0.0.1:8090/") + "file/getFile?path=${versionBean.data.link}")
            startService(intent)
            dialog.dismiss()
        }
        dialog.show()
    }

    // Back key quits the whole app while the update screen is shown
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.exit(0)
        }
        return super.onKeyDown(keyCode, event)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun toInstallPermissionSettingIntent() {
        // The package: URI opens the unknown-sources setting for this app rather than the general
        // list.
        val packageURI = Uri.parse("package:" + packageName)
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
        startActivityForResult(intent, INSTALL_PERMISS_CODE)
    }


    fun androidOExternalAppPermission() {
        // Checks the API level and permission again, so nothing is shown on older versions or once
        // installs are already allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val hasInstallPermission = packageManager.canRequestPackageInstalls()
            if (!hasInstallPermission) {
                AlertDialog.Builder(this@UpdateActivity)
                        .setTitle("需要在设置中开发安装未知应用权限")
                        .setPositiveButton("确定") { _, _ ->
                            toInstallPermissionSettingIntent()
                        }
                        .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                        .create().show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result counts; backing out of settings leaves isPsermisson false.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == INSTALL_PERMISS_CODE) {
            isPsermisson = true
        }
    }
}
