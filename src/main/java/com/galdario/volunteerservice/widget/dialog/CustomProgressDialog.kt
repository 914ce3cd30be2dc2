/*
 * Builds a spinner-only dialog through Builder, which collects a theme. build() then creates the
 * dialog, sets a ProgressBar as its content and makes it non-cancelable, so it has to be dismissed
 * in code.
 */
package com.galdario.volunteerservice.widget.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/** A spinner shown while a request runs. */
class CustomProgressDialog(context: Context, theme: Int) : Dialog(context, theme) {
    class Builder(private val context: Context?) {
        private var theme = 0

        fun setTheme(style: Int) = apply { theme = style }

        /**
         * A null context throws here. A theme of 0, left when setTheme is not called, leaves the
         * choice to Dialog's default.
         */
        fun build() = CustomProgressDialog(context!!, theme).apply {
            setContentView(ProgressBar(context))
            setCancelable(false)
        }
    }
}
