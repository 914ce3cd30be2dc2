/*
 * A PopupWindow whose closing can be blocked. When canDismiss is false, dismiss() closes the
 * window only when it is called directly from a method named dispatchKeyEvent, while dismiss2()
 * always closes it.
 */
package com.galdario.volunteerservice.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.PopupWindow
import com.galdario.volunteerservice.R

//带有dismiss2()方法的PopupWindow
class MyPopupWindow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.popupWindowStyle
) : PopupWindow(context, attrs, defStyleAttr) {

    /**
     * When true, dismiss() closes at once; when false, the caller check in dismiss() decides.
     */
    var canDismiss: Boolean = true
    lateinit var mBackgroundDrawable: Drawable

    override fun setContentView(contentView: View?) {
        // A null view is ignored, so super.setContentView is not called and the earlier content
        // stays.
        contentView?.let {
            super.setContentView(contentView)

            // Focus lets the view receive key events, so the back-key listener below can run.
            contentView.isFocusable = true
            contentView.isFocusableInTouchMode = true;

            contentView.setOnKeyListener(object : View.OnKeyListener {
                override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss()
                        return true
                    }
                    return false
                }
            })
        }

    }


    override fun setOutsideTouchable(touchable: Boolean) {
        super.setOutsideTouchable(touchable)

        if (touchable) {
            // The window gets a transparent, non-null background while outside touches are
            // enabled, and turning them off clears it.
            mBackgroundDrawable = ColorDrawable(Color.TRANSPARENT)
            super.setBackgroundDrawable(mBackgroundDrawable)
        } else {
            super.setBackgroundDrawable(null)
        }
    }

    override fun dismiss() {
        //--等于true，直接关闭
        if (canDismiss == true) {
            dismiss2()
        } else {
            //--等于false，判断堆栈信息
            // 获取当前线程的栈堆
            var stackTrace = Exception().stackTrace
            // 因为需要深度“2”，所以最少也要长度2。否则数组溢出
            if (stackTrace.size >= 2) {
                // 长度不小于2时，并且索引1所在的方法名称，是我们指定的方法名称时，关闭当前窗口
                if ("dispatchKeyEvent" == stackTrace[1].methodName)
                    dismiss2()
            }
        }
    }

    /**
     * Calls PopupWindow.dismiss directly and skips the canDismiss check.
     */
    fun dismiss2() {
        super.dismiss()
    }
}
