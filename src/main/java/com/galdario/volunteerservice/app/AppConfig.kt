/*
 * Keeps app-wide settings in the private "app_config" SharedPreferences: mode, signed-in activity,
 * star level, sign state and consent. It also holds the last map location in memory and helpers
 * for the fill-profile dialog and pie charts.
 */
package com.galdario.volunteerservice.app

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.View
import com.baidu.location.BDLocation
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.ui.activity.WebActivity
import com.galdario.volunteerservice.widget.dialog.FillDialog

/**
 * The preferences are looked up again on each access, so App.instance must be set first.
 */
private val sp get() = App.instance.getSharedPreferences("app_config", Context.MODE_PRIVATE)

/** 1 normal mode, 4 elder mode. */
var kind: Int
    get() = sp.getInt("kind", 1)
    set(value) = sp.edit().putInt("kind", value).apply()

/** Number of the activity the user signed in to. */
var activeCode: String
    get() = sp.getString("activeCode", "")!!
    set(value) = sp.edit().putString("activeCode", value).apply()

/** The member's star level. */
var scoreValue: Int
    get() = sp.getInt("scoreValue", 0)
    set(value) = sp.edit().putInt("scoreValue", value).apply()

/**
 * Defaults to false until setSign writes the key. Writes use apply, so they are saved in the
 * background.
 */
fun isSign() = sp.getBoolean("sign", false)

fun setSign(sign: Boolean) = sp.edit().putBoolean("sign", sign).apply()

/** Whether the user has accepted the permission agreement. */
fun isQuanxian() = sp.getBoolean("quanxian", false)

fun setQuanxian(agreed: Boolean) = sp.edit().putBoolean("quanxian", agreed).apply()

/**
 * Kept in memory only, so it is null after a restart until a location is stored.
 */
var APP_BDLocation: BDLocation? = null

/** Asks the user to complete the profile; cancelling also closes the screen when type is 0. */
fun isFillInfo(context: Context, type: Int) {
    // Confirming dismisses the dialog and opens the profile web page.
    val dialog = FillDialog(context)
    dialog.message("请先完善个人资料").sureClick(View.OnClickListener {
        dialog.dismiss()
        WebActivity.goWeb("https://web.service-portal.example/#/register", "完善资料", context, -1)
    }).cancelClick(View.OnClickListener {
        dialog.dismiss()
        if (type == 0) (context as Activity).finish()
    }).show()
}

/**
 * Passes type 1, so cancelling here only dismisses the dialog and leaves the screen open.
 */
fun isFillInfo(fragment: Fragment) = isFillInfo(fragment.activity!!, 1)

/**
 * Gives each chart the same look: slices as percentages, no centre hole, no slice labels, a
 * no-data message and colour, and a horizontal legend centred below the chart.
 */
fun initChart(context: Context, vararg charts: PieChart) {
    charts.forEach {
        it.setUsePercentValues(true)
        it.description.isEnabled = false
        it.setExtraOffsets(0f, 10f, 0f, 0f)
        it.setDrawHoleEnabled(false)
        it.setHoleColor(Color.WHITE)
        it.setNoDataText("暂无数据")
        it.setNoDataTextColor(ContextCompat.getColor(context, R.color.color_676767))
        it.setDrawEntryLabels(false)
        it.legend.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        it.legend.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
        it.legend.orientation = Legend.LegendOrientation.HORIZONTAL
        it.legend.setDrawInside(false)
    }
}
