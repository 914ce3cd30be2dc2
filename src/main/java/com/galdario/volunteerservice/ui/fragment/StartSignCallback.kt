/*
 * Handles the sign-in response for StartSignClickListener, which supplies the fragment and dialog.
 * Success sets the sign flag that PositionUploadConsumer checks before each upload, then reloads
 * the activity info. Both outcomes dismiss the dialog first.
 */
package com.galdario.volunteerservice.ui.fragment

import com.galdario.volunteerservice.app.setSign
import com.galdario.volunteerservice.bean.SignBean
import com.galdario.volunteerservice.http.OnResultCallBack
import com.galdario.volunteerservice.widget.dialog.DialogUtils

class StartSignCallback(private val listener: StartSignClickListener) : OnResultCallBack<SignBean> {

    override fun onSuccess(t: SignBean) {
        listener.dialog.dismiss()
        // Code "20001" shows a confirm dialog instead of the success dialog, but the sign flag is
        // still set below.
        if (t.code == "20001") {
            DialogUtils.createConfirmDialog(listener.fragment.activity, t.message).show()
        } else {
            listener.fragment.showSuccessDialog(listener.fragment.activity!!, t.message)
        }
        setSign(true)
        listener.fragment.getPersonAcInfo()
    }

    override fun onError(code: Int, errorMsg: String) {
        listener.dialog.dismiss()
        listener.fragment.showErrorDialog(listener.fragment.activity!!, errorMsg)
    }
}
