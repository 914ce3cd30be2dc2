/*
 * A dialog on confirm_dialog_layout with its cancel button revealed. message, sureClick and
 * cancelClick each return the dialog so calls chain, and the listeners they set are the only click
 * handlers these buttons get here.
 */
package com.galdario.volunteerservice.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.galdario.volunteerservice.R

/** A message with confirm and cancel buttons whose actions the caller gives. */
class FillDialog(context: Context?) : Dialog(context!!, R.style.NiceDialog) {
    /**
     * The constructor throws on a null context. The layout is set first so the finders in the
     * methods below find their views.
     */
    init {
        setContentView(R.layout.confirm_dialog_layout)
        findViewById<View>(R.id.btn_cancel_fill).visibility = View.VISIBLE
    }

    fun message(message: String) = apply { findViewById<TextView>(R.id.tv_content_dialog).text = message }

    fun sureClick(listener: View.OnClickListener) = apply { findViewById<View>(R.id.btn_sure_fill).setOnClickListener(listener) }

    fun cancelClick(listener: View.OnClickListener) = apply { findViewById<View>(R.id.btn_cancel_fill).setOnClickListener(listener) }
}
