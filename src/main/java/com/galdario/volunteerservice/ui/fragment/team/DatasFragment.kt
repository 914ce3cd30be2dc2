/*
 * Shows a pie chart of service-category figures plus four summary numbers for either an
 * organization or a member, loaded from HttpManager.datasRecord. onViewCreated reads the "type"
 * argument, configures the chart once, then starts the request. On success, initShapeOne rebuilds
 * the six slices, coloring them from the list filled in onStart, and the summary text views are
 * filled from the same response. On error, only a log line is written, so the chart keeps its
 * no-data text.
 */
package com.galdario.volunteerservice.ui.fragment.team

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.jaeger.library.StatusBarUtil
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.base.BaseFragment
import com.galdario.volunteerservice.bean.DatasOrgnizeBean
import com.galdario.volunteerservice.http.HttpManager
import com.galdario.volunteerservice.http.HttpSubscriber
import com.galdario.volunteerservice.http.OnResultCallBack
import com.galdario.volunteerservice.tools.ColorUtils
import com.galdario.volunteerservice.widget.CustomPercentFormatter

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.minefrg_datas_team_layout.*

import lecho.lib.hellocharts.model.ColumnChartData

class DatasFragment : BaseFragment() {
    lateinit var columnChartData: ColumnChartData
    var disposable: Disposable? = null
    var chartDatas: MutableList<PieEntry> = ArrayList()
     val colors = ArrayList<Int>()

    //0-统计团队；其他-统计个人
   var type: Int? =0
    override fun onStart() {
        super.onStart()
        // One color per slice in initShapeOne's order; each onStart call appends another six, so
        // after restarts the list holds the same six repeated in the same order.
        colors.add(Color.rgb(159, 114, 184))
        colors.add(Color.rgb(254, 91, 76))
        colors.add(Color.rgb(24, 113, 56))
        colors.add(Color.rgb(243, 103, 86))
        colors.add(Color.rgb(54, 203, 203))
        colors.add(Color.rgb(250, 11, 155))
    }


    companion object {
        /**
         * The Bundle is empty, so a fragment created here has no "type" key and onViewCreated
         * reads type as 0.
         */
        fun newInstance() =
                DatasFragment().apply {
                    arguments = Bundle().apply {
                    }
                }
    }

    /**
     * 所在单位或者个人的基本数据
     */


    override  fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.minefrg_datas_team_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StatusBarUtil.setTranslucentForImageView(activity, 0, rt_datas_orgnized)
        ColorUtils.setLightMode(activity)
        // Bundle.getInt returns 0 for a missing key, so only a caller-supplied nonzero value
        // selects member data; this must run before setChartData reads type.
        type = arguments?.getInt("type")
        initChartSet()
        setChartData()
    }

    private fun initChartSet() {
        // Slices show their share of the total rather than raw counts, e.g. values 1, 1 and 2
        // become 25%, 25% and 50%.
        pieChart_team.setUsePercentValues(true)
        val description = pieChart_team.description
        description.isEnabled = false
        pieChart_team.setExtraOffsets(0f, 10f, 0f, 0f)
        pieChart_team.dragDecelerationFrictionCoef = 0.95f
        // With the hole off, the hole color and radius and transparent-circle settings below have
        // no visible effect unless the hole is turned back on.
        pieChart_team.setDrawHoleEnabled(false)
        pieChart_team.setHoleColor(Color.WHITE)

        pieChart_team.setTransparentCircleColor(Color.WHITE)
        pieChart_team.setTransparentCircleAlpha(110)

        pieChart_team.setHoleRadius(71f)
        pieChart_team.setTransparentCircleRadius(71f)
        // Angles run clockwise from the 3 o'clock position, so 90 degrees puts the first slice's
        // start at the bottom.
        pieChart_team.rotationAngle = 90f

        pieChart_team.setRotationEnabled(true)
        pieChart_team.setHighlightPerTapEnabled(true)
        pieChart_team.setNoDataText("暂无数据")
        pieChart_team.setNoDataTextColor(resources.getColor(R.color.color_676767))

        val legend = pieChart_team.legend
        legend.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
        legend.orientation = Legend.LegendOrientation.HORIZONTAL
        legend.setDrawInside(false)
        legend.xEntrySpace = 3f
        legend.yEntrySpace = 3f

    }

    private fun setChartData() {
        // Evaluated on first access, which is the argument list of datasRecord; if userProfile is
        // null, all three login arguments passed are null.
        val info by lazy {
            when (type) {
                0 -> {userProfile?.organizationInfo}
                else->{userProfile?.organizationMemberInfo}
            }
        }
        // The fragment's lifecycle is handed to the subscriber together with the result callback.
        HttpManager.datasRecord(HttpSubscriber(object : OnResultCallBack<DatasOrgnizeBean> {
                override fun onError(code: Int, errorMsg: String) {
                    Log.i("datasRecord", "datasRecord----------------------$errorMsg--")
                }
                override fun onSuccess(t: DatasOrgnizeBean) {
                    Log.i("datasRecord", "datasRecord----------------------${t.data.dataStatisticsVO.userAddRate}--")
                    initShapeOne(t)
                    // The four summary fields come from dataStatisticsVO, while the slices come
                    // from cartogramVO in the same response.
                    tv_member_increase.text=t.data.dataStatisticsVO.userAddRate.toString()
                    tv_average_increase.text=t.data.dataStatisticsVO.averageMemberCount.toString()
                    tv_teamCount_increase.text=t.data.dataStatisticsVO.teamCount.toString()
                    tv_acTotalCount.text=t.data.dataStatisticsVO.activityCount.toString()

                }
            },lifecycle), info?.loginType,  info?.loginId, info?.uuid)

    }

    /**
     * chartDatas is emptied first, so each successful response charts its own six slices.
     */
    private fun initShapeOne(t: DatasOrgnizeBean) {
        chartDatas.clear()
        chartDatas.add(PieEntry(t.data.cartogramVO.communityService, "社区服务"))
        chartDatas.add(PieEntry(t.data.cartogramVO.tamashaService, "赛会服务"))
        chartDatas.add(PieEntry(t.data.cartogramVO.careService, "关爱服务"))
        chartDatas.add(PieEntry(t.data.cartogramVO.healthService, "医疗卫生"))
        chartDatas.add(PieEntry(t.data.cartogramVO.cultureService, "文化教育"))
        chartDatas.add(PieEntry(t.data.cartogramVO.onlineService, "在线服务"))
        val dataSet = PieDataSet(chartDatas, "")

        dataSet.setDrawIcons(false)

        dataSet.sliceSpace = 3f
        dataSet.selectionShift = 5f

        // Colors are assigned by index, so the first color goes to the first entry added above.
        dataSet.colors = colors
        val data = PieData(dataSet)
        data.setValueFormatter(CustomPercentFormatter())
        data.setValueTextSize(9f)
        data.setValueTextColor(Color.WHITE)

        pieChart_team.setEntryLabelTextSize(5f)
        pieChart_team.data = data
        if (pieChart_team.data != null) {
            pieChart_team.data.dataSets.forEach {
                it.setDrawValues(it.isDrawValuesEnabled)
            }
        }
        // Slice labels are hidden, so the category names appear only in the legend, built from the
        // PieEntry labels.
        pieChart_team.setDrawEntryLabels(false)
        // Forces a redraw so the new data replaces the no-data text.
        pieChart_team.invalidate()
    }



    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes only when a subscription has been stored and is not yet disposed; a null
        // disposable is skipped.
        disposable?.let { if (!it.isDisposed) disposable?.dispose() }
    }
}
