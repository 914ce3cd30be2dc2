/*
 * Shows and hides the soft keyboard for an edit text and guesses whether it is open.
 */
package com.galdario.volunteerservice.tools

import android.content.Context
import android.graphics.Rect
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyBoardTool {
    private fun imm(context: Context) = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    fun openKeyboard(context: Context, editText: EditText) {
        // showSoftInput works on the focused view, so focus is taken first.
        editText.requestFocus()
        imm(context).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun closeKeyboard(context: Context, editText: EditText) {
        imm(context).hideSoftInputFromWindow(editText.windowToken, 0)
    }

    /** The keyboard counts as shown when it hides more than a quarter of the window. */
    fun isShowKeyBoard(context: Context, editText: EditText): Boolean {
        val root = editText.rootView
        val frame = Rect()
        root.getWindowVisibleDisplayFrame(frame)
        // For example, a 2000 px root with the visible frame ending at 1200 gives 800 hidden
        // pixels. That is more than 500, so the keyboard counts as shown.
        return root.height - frame.bottom > root.height / 4
    }
}
