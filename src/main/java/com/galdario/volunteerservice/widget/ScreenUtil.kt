/*
 * Converts between dp and px using the display density and reads the screen size and status bar
 * height from resources. It also sets system UI flags to hide the navigation bar and go
 * fullscreen, choosing the flags by API level.
 */
package com.galdario.volunteerservice.widget

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.WindowManager

object ScreenUtil {

    /**
     * dp转px
     */
    fun dip2px(mContext: Context, dpValue: Float): Int {
        val scale = mContext.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds positive values to the nearest whole number: at
        // density 1.5, 3dp is 4.5, plus 0.5 gives 5.
        return (dpValue * scale + 0.5f).toInt()
    }


    /**
     * px转dp
     */
    fun px2dip(mContext: Context, pxValue: Float): Int {
        val scale = mContext.resources.displayMetrics.density
        // The same rounding in reverse: 5px at density 2 is 2.5, plus 0.5 gives 3.
        return (pxValue / scale + 0.5f).toInt()
    }


    /**
     * 获取屏幕尺寸
     */
    private fun getScreenSize(mContext: Context): IntArray {
        // Index 0 holds the width and index 1 the height in pixels, as read by getScreenWidth and
        // getScreenHeight.
        val size = IntArray(2)
        val w_screen = mContext.resources.displayMetrics.widthPixels
        val h_screen = mContext.resources.displayMetrics.heightPixels
        size[0] = w_screen
        size[1] = h_screen
        return size
    }

    /**
     * 获得状态栏的高度
     */
    fun getStatusBarHeight(mContext: Context): Int {
        val statusBarHeight: Int
        try {
            // Finds the status_bar_height resource id by reflection on the internal dimen class,
            // then resolves it to pixels; any exception is printed and gives 0.
            val clazz = Class.forName("com.android.internal.R\$dimen")
            val `object` = clazz.newInstance()
            val height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(`object`).toString())
            statusBarHeight = mContext.resources.getDimensionPixelSize(height)
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }

        return statusBarHeight
    }


    fun getScreenWidth(mContext: Context): Int {
        return getScreenSize(mContext)[0]
    }

    fun getScreenHeight(mContext: Context): Int {
        return getScreenSize(mContext)[1]
    }


    /**
     * 隐藏虚拟按键，并且全屏
     */
    fun hideBottomUIMenu(context: Activity) {
        // API 12 to 18 get the hide-navigation and fullscreen flags only. API 19 and up also get
        // translucent navigation and sticky immersive mode. API 11 and below are left unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            val v = context.window.decorView
            v.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            //for new api versions.
            context.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            context.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

        }
    }
}
