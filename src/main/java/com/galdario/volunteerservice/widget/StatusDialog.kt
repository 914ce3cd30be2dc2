/*
 * Shows a short, centered toast with a status icon and a message, inflated from a layout. Each
 * showDialog call builds a new StatusDialog toast, stores it in toast and shows that new one
 * rather than itself.
 */
package com.galdario.volunteerservice.widget

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.galdario.volunteerservice.R

class StatusDialog(context: Context) : Toast(context) {

    lateinit var toast: Toast


    fun showDialog(context: Context, type: Int, message: String) {
        toast = StatusDialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.loading_statusdialog_layout, null)
        val iconStatus: ImageView = view.findViewById(R.id.iv_status_show)
        val tvMessage: TextView = view.findViewById(R.id.tv_message_status)

        // 1：成功，2：错误，3：提示
        when (type) {

            1 -> iconStatus.setImageResource(R.drawable.ic_checkmark)
            2 -> iconStatus.setImageResource(R.drawable.ic_checkmark_error)
            3 -> iconStatus.setImageResource(R.drawable.ic_checkmark_tip)
        }

        // An empty message hides the text view, so only the icon shows.
        if (!TextUtils.isEmpty(message)) {
            tvMessage.text = message
        } else {
            tvMessage.visibility = View.GONE
        }

        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.view = view
        toast.show()

    }

}
