/*
 * Shows a team's volunteer statistics: three summary numbers, six pie charts and one four-column
 * bar chart, all filled from a single response of HttpManager.datasRecord_Orgnized. onStart fills
 * the colour palette, and onViewCreated hands the six pie chart views to initChart before it
 * issues the request with the login type, id and uuid from userProfile's team info. On success the
 * callback writes the totals into text views, then calls each pie chart builder and
 * generateSubcolumnsData. Each of these reads its own fields from cartogramVO, builds one data set
 * and redraws one view. On error only a log line is written, so the views keep what the layout
 * shows.
 */
package com.galdario.volunteerservice.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.galdario.volunteerservice.R
import com.galdario.volunteerservice.app.initChart
import com.galdario.volunteerservice.base.BaseFragment
import com.galdario.volunteerservice.bean.TeamDatasBean
import com.galdario.volunteerservice.http.HttpManager
import com.galdario.volunteerservice.http.HttpSubscriber
import com.galdario.volunteerservice.http.OnResultCallBack
import java.text.DecimalFormat
import lecho.lib.hellocharts.formatter.SimpleColumnChartValueFormatter
import lecho.lib.hellocharts.model.Axis
import lecho.lib.hellocharts.model.AxisValue
import lecho.lib.hellocharts.model.Column
import lecho.lib.hellocharts.model.ColumnChartData
import lecho.lib.hellocharts.model.SubcolumnValue
import lecho.lib.hellocharts.util.ChartUtils
import lecho.lib.hellocharts.view.ColumnChartView

class TeamDatasFragment : BaseFragment() {
    var chartDatas: MutableList<PieEntry> = ArrayList()
    /**
     * Eight colours, indexed 0 to 7. The charts pick slices of this list: take(2) gives 0–1,
     * take(5) gives 0–4, takeLast(5) gives 3–7 and takeLast(6) gives 2–7.
     */
    val colors = ArrayList<Int>()
    /**
     * The palette is filled here, not when the field is declared, so the chart builders depend on
     * onStart having run before the response arrives.
     */
    override fun onStart() {
        super.onStart()
        colors.add(Color.rgb(250, 211, 55))
        colors.add(Color.rgb(254, 91, 76))
        colors.add(Color.rgb(59, 160, 255))
        colors.add(Color.rgb(54, 203, 203))
        colors.add(Color.rgb(159, 114, 184))
        colors.add(Color.rgb(111, 113, 121))
        colors.add(Color.rgb(152, 52, 52))
        colors.add(Color.rgb(150, 101, 55))
    }

    /**
     * Stays null until the first successful response, and each call to generateSubcolumnsData
     * replaces it.
     */
    var columnChartData: ColumnChartData? = null


    /**
     * attachToRoot is false because the fragment framework adds the returned view to the container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_team_datas, container, false)
    }

    /**
     * The request is issued only after the charts go to initChart, so any setup initChart applies
     * is in place before onSuccess sets their data.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            // Skipped when the fragment has no activity. The request below still runs in that
            // case.
            initChart(
                it,
                this.view!!.findViewById<PieChart>(R.id.pieChart_sex),
                this.view!!.findViewById<PieChart>(R.id.pieChart_educate),
                this.view!!.findViewById<PieChart>(R.id.pieChart_clazz),
                this.view!!.findViewById<PieChart>(R.id.pieChart_service),
                this.view!!.findViewById<PieChart>(R.id.pieChart_partyKind),
                this.view!!.findViewById<PieChart>(R.id.pieChart_job)
            )

        }
        // Any link in userProfile?.teamInfo may be null, and then null is passed for that
        // argument. The fragment's lifecycle goes to HttpSubscriber along with the callback.
        HttpManager.datasRecord_Orgnized(HttpSubscriber(object : OnResultCallBack<TeamDatasBean> {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(t: TeamDatasBean) {
                // Every view!! in the callback needs the fragment's view to still exist when the
                // response arrives.
                this@TeamDatasFragment.view!!.findViewById<TextView>(R.id.tv_volunteerCount_datas).text =
                    t.data.dataStatisticsVO.memberCount.toString()
                this@TeamDatasFragment.view!!.findViewById<TextView>(R.id.tv_serviceTimeTotal_datas).text =
                    t.data.dataStatisticsVO.serviceSumHour.toString()
                this@TeamDatasFragment.view!!.findViewById<TextView>(R.id.tv_average_time_datas).text =
                    t.data.dataStatisticsVO.averageServiceHour.toString()
                // Each builder works on its own chart view, so their order only matters because
                // all of them share the colors list.
                initSexChart(t)
                initEducateChart(t)
                initClazzChart(t)
                initServiceChart(t)
                initPartyKindChart(t)
                initJobChart(t)
                generateSubcolumnsData(t)
            }

            override fun onError(code: Int, errorMsg: String) {
                // The tag and message are the only trace of a failed load.
                Log.i("datas", "datas------$errorMsg")
            }

        }, lifecycle), userProfile?.teamInfo?.loginType, userProfile?.teamInfo?.loginId, userProfile?.teamInfo?.uuid)
    }

    private fun initSexChart(t: TeamDatasBean) {
        // Entries go into the shared chartDatas property rather than a local list like the other
        // charts use, so it is emptied first.
        chartDatas.clear()
        chartDatas.add(PieEntry(t.data.cartogramVO.menRate, "男性"))
        chartDatas.add(PieEntry(t.data.cartogramVO.womenRate, "女性"))
        val set = PieDataSet(chartDatas, "")
        set.setDrawIcons(false)
        // Every pie chart in this fragment uses the same gap between slices and the same outward
        // shift for a selected slice.
        set.sliceSpace = 3f
        set.selectionShift = 5f
        // Two entries use the first two colours.
        set.colors = colors.take(2)
        val data = PieData(set)
        // The pattern gives one decimal place with digit grouping, so a value of 1234.56 formats
        // as 1,234.6. The same formatter is used on all six pie charts.
        data.setValueFormatter(PercentFormatter(DecimalFormat("###,###,##0.0")))
        data.setValueTextSize(9f)
        data.setValueTextColor(Color.WHITE)
        view!!.findViewById<PieChart>(R.id.pieChart_sex).setEntryLabelTextSize(5f)
        view!!.findViewById<PieChart>(R.id.pieChart_sex).data = data
        // Sets the opposite of the chart's current setting. If entry labels are on, they are
        // turned off, and the reverse.
        view!!.findViewById<PieChart>(R.id.pieChart_sex).setDrawEntryLabels(
            !view!!.findViewById<PieChart>(
                R.id.pieChart_sex
            ).isDrawEntryLabelsEnabled
        )
        view!!.findViewById<PieChart>(R.id.pieChart_sex).invalidate()
    }

    private fun initEducateChart(t: TeamDatasBean) {
        // A fresh local list per call, unlike the shared chartDatas used by the sex chart.
        val datas: MutableList<PieEntry> = ArrayList()
        datas.add(PieEntry(t.data.cartogramVO.juniorSchoolRate, "初中生"))
        datas.add(PieEntry(t.data.cartogramVO.seniorSchoolRate, "高中生"))
        datas.add(PieEntry(t.data.cartogramVO.juniorCollegeRate, "大专"))
        datas.add(PieEntry(t.data.cartogramVO.regularCollegeRate, "本科"))
        datas.add(PieEntry(t.data.cartogramVO.postgraduateRate, "研究生及以上"))
        val set = PieDataSet(datas, "")
        set.setDrawIcons(false)
        set.sliceSpace = 3f
        set.selectionShift = 5f
        // Five entries use colours 0–4, the same set the party chart uses.
        set.colors = colors.take(5)
        val data = PieData(set)
        data.setValueFormatter(PercentFormatter(DecimalFormat("###,###,##0.0")))
        data.setValueTextSize(9f)
        data.setValueTextColor(Color.WHITE)
        view!!.findViewById<PieChart>(R.id.pieChart_educate).setEntryLabelTextSize(5f)
        view!!.findViewById<PieChart>(R.id.pieChart_educate).data = data
        // Passes the chart's current entry-label setting back to itself, so the setting is left as
        // it was.
        view!!.findViewById<PieChart>(R.id.pieChart_educate).setDrawEntryLabels(
            view!!.findViewById<PieChart>(R.id.pieChart_educate).isDrawEntryLabelsEnabled

        )
        view!!.findViewById<PieChart>(R.id.pieChart_educate).invalidate()
    }

    private fun initClazzChart(t: TeamDatasBean) {
        val datas: MutableList<PieEntry> = ArrayList()
        datas.add(PieEntry(t.data.cartogramVO.oneStarRate, "一星"))
        datas.add(PieEntry(t.data.cartogramVO.twoStarRate, "二星"))
        datas.add(PieEntry(t.data.cartogramVO.threeStarRate, "三星"))
        datas.add(PieEntry(t.data.cartogramVO.fourStarRate, "四星"))
        datas.add(PieEntry(t.data.cartogramVO.fiveStarRate, "五星"))
        val set = PieDataSet(datas, "")
        set.setDrawIcons(false)
        set.sliceSpace = 3f
        set.selectionShift = 5f
        // takeLast(5) on the eight-colour list gives colours 3–7, so the star chart looks
        // different from the education chart even though both have five slices.
        set.colors = colors.takeLast(5)
        val data = PieData(set)
        data.setValueFormatter(PercentFormatter(DecimalFormat("###,###,##0.0")))
        data.setValueTextSize(9f)
        data.setValueTextColor(Color.WHITE)
        view!!.findViewById<PieChart>(R.id.pieChart_clazz).setEntryLabelTextSize(5f)
        view!!.findViewById<PieChart>(R.id.pieChart_clazz).data = data
        // This chart does not call setDrawEntryLabels, so it keeps whatever label setting it
        // already has.
        view!!.findViewById<PieChart>(R.id.pieChart_clazz).invalidate()
    }

    private fun initServiceChart(t: TeamDatasBean) {
        val datas: MutableList<PieEntry> = ArrayList()
        datas.add(PieEntry(t.data.cartogramVO.communityService, "社区服务"))
        datas.add(PieEntry(t.data.cartogramVO.tamashaService, "赛会服务"))
        datas.add(PieEntry(t.data.cartogramVO.careService, "关爱服务"))
        datas.add(PieEntry(t.data.cartogramVO.healthService, "医疗卫生"))
        datas.add(PieEntry(t.data.cartogramVO.cultureService, "文化教育"))
        datas.add(PieEntry(t.data.cartogramVO.onlineService, "在线服务"))
        val set = PieDataSet(datas, "")
        set.setDrawIcons(false)
        set.sliceSpace = 3f
        set.selectionShift = 5f
        // Six entries and six colours (2–7), so each service type gets its own colour.
        set.colors = colors.takeLast(6)
        val data = PieData(set)
        data.setValueFormatter(PercentFormatter(DecimalFormat("###,###,##0.0")))
        data.setValueTextSize(9f)
        data.setValueTextColor(Color.WHITE)
        view!!.findViewById<PieChart>(R.id.pieChart_service).setEntryLabelTextSize(5f)
        view!!.findViewById<PieChart>(R.id.pieChart_service).data = data
        view!!.findViewById<PieChart>(R.id.pieChart_service).invalidate()
    }

    private fun initPartyKindChart(t: TeamDatasBean) {
        val datas: MutableList<PieEntry> = ArrayList()
        datas.add(PieEntry(t.data.cartogramVO.leagueMemberRate, "共青团员"))
        datas.add(PieEntry(t.data.cartogramVO.partyMemberRate, "中共党员"))
        datas.add(PieEntry(t.data.cartogramVO.massesRate, "群众"))
        datas.add(PieEntry(t.data.cartogramVO.otherRate, "其他"))
        datas.add(PieEntry(t.data.cartogramVO.democracyRate, "各民主党派"))
        val set = PieDataSet(datas, "")
        set.setDrawIcons(false)
        set.sliceSpace = 3f
        set.selectionShift = 5f
        // Same five colours as the education chart.
        set.colors = colors.take(5)
        val data = PieData(set)
        data.setValueFormatter(PercentFormatter(DecimalFormat("###,###,##0.0")))
        data.setValueTextSize(9f)
        data.setValueTextColor(Color.WHITE)
        view!!.findViewById<PieChart>(R.id.pieChart_partyKind).setEntryLabelTextSize(5f)
        view!!.findViewById<PieChart>(R.id.pieChart_partyKind).data = data
        view!!.findViewById<PieChart>(R.id.pieChart_partyKind).invalidate()
    }

    private fun initJobChart(t: TeamDatasBean) {
        val datas: MutableList<PieEntry> = ArrayList()
        datas.add(PieEntry(t.data.cartogramVO.servantRate, "公务员"))
        datas.add(PieEntry(t.data.cartogramVO.artisanRate, "技术人员"))
        datas.add(PieEntry(t.data.cartogramVO.officeRate, "职员"))
        datas.add(PieEntry(t.data.cartogramVO.managerRate, "管理人员"))
        datas.add(PieEntry(t.data.cartogramVO.studentRate, "学生"))
        datas.add(PieEntry(t.data.cartogramVO.teacherRate, "老师"))
        datas.add(PieEntry(t.data.cartogramVO.otherJobRate, "其他"))
        val set = PieDataSet(datas, "")
        set.setDrawIcons(false)
        set.sliceSpace = 3f
        set.selectionShift = 5f
        // Seven entries but five colours. The chart library cycles through the list by index, so
        // slices six and seven reuse the first two colours.
        set.colors = colors.take(5)
        val data = PieData(set)
        data.setValueFormatter(PercentFormatter(DecimalFormat("###,###,##0.0")))
        data.setValueTextSize(9f)
        data.setValueTextColor(Color.WHITE)
        view!!.findViewById<PieChart>(R.id.pieChart_job).setEntryLabelTextSize(5f)
        view!!.findViewById<PieChart>(R.id.pieChart_job).data = data
        view!!.findViewById<PieChart>(R.id.pieChart_job).invalidate()
    }

    /**
     * Builds a column chart with one column per age group, each column holding one subcolumn with
     * that group's count. The finished data is stored in columnChartData and set on the
     * bChart_datas view.
     */
    private fun generateSubcolumnsData(t: TeamDatasBean) {
        val columns = ArrayList<Column>()
        val axisValues = ArrayList<AxisValue>()
        val ageGroupCounts = arrayOf(
            t.data.cartogramVO.youngCount,
            t.data.cartogramVO.youngManCount,
            t.data.cartogramVO.middleCount,
            t.data.cartogramVO.oldAgeCount

        )
        val xLabels = arrayOf(
            "少年数量", "青年数量", "中年数量",
            "老年人数量"
        )
        // Zero decimal digits, so a count of 12 shows as "12".
        val valueFormatter = SimpleColumnChartValueFormatter(0)
        // The 4 must match the length of both ageGroupCounts and xLabels. A larger value would throw
        // on array access.
        repeat(4) { col ->
            val values = ArrayList<SubcolumnValue>()
            // ChartUtils.pickColor picks from the hellocharts palette at random, so column colours
            // can change each time data loads.
            values.add(SubcolumnValue(ageGroupCounts[col].toFloat(), ChartUtils.pickColor()))
            // The axis value's position equals the column index, which lines each label up under
            // its column.
            axisValues.add(AxisValue(col.toFloat()).setLabel(xLabels[col]))
            val column = Column(values)
            column.setFormatter(valueFormatter)
            column.setHasLabels(false)
            // Labels stay hidden until a column is selected. Setting this to true also clears the
            // hasLabels flag set on the line above.
            column.setHasLabelsOnlyForSelected(true)
            columns.add(column)
        }
        columnChartData = ColumnChartData(columns)
        // Columns grow up from 0.
        columnChartData!!.setBaseValue(0.0f)
        // Each column fills 40% of its slot, leaving space between columns.
        columnChartData!!.setFillRatio(0.4f)
        val axisX = Axis(axisValues)
        columnChartData!!.setAxisXBottom(axisX)
        // The Y axis is given no explicit values, unlike the X axis, which has the four labelled
        // positions.
        columnChartData!!.setAxisYLeft(Axis())
        view!!.findViewById<ColumnChartView>(R.id.bChart_datas)
            .setColumnChartData(columnChartData)

    }

    /**
     * newInstance passes no arguments, because everything the fragment shows comes from the
     * network call in onViewCreated.
     */
    companion object {
        fun newInstance() =
            TeamDatasFragment()
    }
}
