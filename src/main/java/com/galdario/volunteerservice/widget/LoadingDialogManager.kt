/*
 * Lets an implementing class drive a progress dialog and a status toast that it supplies. Show and
 * hide check isShowing first, so repeated calls do nothing extra. Success, error and tip messages
 * go to StatusDialog.showDialog as type codes 1, 2 and 3.
 */
package com.galdario.volunteerservice.widget

import android.content.Context
import com.galdario.volunteerservice.widget.dialog.CustomProgressDialog

interface LoadingDialogManager {
    val progressDialog: CustomProgressDialog
    val statusDialog: StatusDialog

    fun showProgressDialog() {
        if (!progressDialog.isShowing) {
            progressDialog.show()
        }
    }

    fun hideProgressDialog() {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    // 类型1：成功
    fun showSuccessDialog(context: Context, message: String) {
        statusDialog.showDialog(context, 1, message)
    }

    // 类型2：错误
    fun showErrorDialog(context: Context, message: String) {
        statusDialog.showDialog(context, 2, message)
    }

    // 类型3：提示
    fun showTipDialog(context: Context, message: String) {
        statusDialog.showDialog(context, 3, message)
    }
}
