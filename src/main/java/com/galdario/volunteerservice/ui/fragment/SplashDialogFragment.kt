/*
 * The full-screen splash shown by WelcomeActivity. After a moment it opens PermissionActivity
 * while the user has not yet consented, else LoginActivity, and closes WelcomeActivity.
 */
package com.galdario.volunteerservice.ui.fragment

import android.view.View
import android.view.WindowManager
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.app.isQuanxian
import com.galdario.volunteerservice.ui.activity.LoginActivity
import com.galdario.volunteerservice.ui.activity.PermissionActivity
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.ViewHolder
import org.jetbrains.anko.startActivity

class SplashDialogFragment : BaseNiceDialog() {
    companion object {
        fun newInstance(): SplashDialogFragment {
            val dialog = SplashDialogFragment()
            dialog.setOutCancel(false)
            return dialog
        }
    }

    override fun intLayoutId() = R.layout.fragment_splash

    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
        holder.getView<View>(R.id.fl_splash).postDelayed({ next() }, 1500)
    }

    override fun onStart() {
        super.onStart()
        dialog.window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    private fun next() {
        val welcome = activity ?: return
        if (isQuanxian()) welcome.startActivity<LoginActivity>() else welcome.startActivity<PermissionActivity>()
        // Finishing WelcomeActivity also takes this dialog away.
        welcome.finish()
    }
}
