/*
 * Holds the login screen's two forms (password, verification code) and shows one at a time.
 * Only the shown form is measured, so the switcher takes the height of the form on screen.
 */
package com.galdario.volunteerservice.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ViewAnimator

class CustomViewSwitcher @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewAnimator(context, attrs) {
    init {
        measureAllChildren = false
    }
}
