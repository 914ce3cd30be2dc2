/*
 * Handles the sign-out response for ExistSignClickListener, reaching the fragment and its dialog
 * through that listener. Both outcomes dismiss the dialog first, and an error shows only the
 * message.
 */
package com.galdario.volunteerservice.ui.fragment

import com.galdario.volunteerservice.bean.SignBean
import com.galdario.volunteerservice.http.OnResultCallBack
import com.galdario.volunteerservice.widget.dialog.DialogUtils

class ExistSignCallback(private val listener: ExistSignClickListener) : OnResultCallBack<SignBean> {

    override fun onSuccess(t: SignBean) {
        listener.dialog.dismiss()
        // Code "20001" gets a plain confirm dialog and any other code gets the success dialog,
        // both with the server message.
        if (t.code == "20001") {
            DialogUtils.createConfirmDialog(listener.fragment.activity, t.message).show()
        } else {
            listener.fragment.showSuccessDialog(listener.fragment.activity!!, t.message)
        }
        listener.fragment.mBaiduMap?.clear()
        listener.fragment.getPersonAcInfo()
    }

    override fun onError(code: Int, errorMsg: String) {
        listener.dialog.dismiss()
        listener.fragment.showErrorDialog(listener.fragment.activity!!, errorMsg)
    }
}
