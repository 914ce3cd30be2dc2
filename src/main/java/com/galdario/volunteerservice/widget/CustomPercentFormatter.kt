/*
 * Formats each value MPAndroidChart passes in with one DecimalFormat and appends a percent sign;
 * the entry, data set index and viewport are ignored.
 */
package com.galdario.volunteerservice.widget

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler
import java.text.DecimalFormat

/** A slice's share as a percentage with one decimal, e.g. "25.0%". */
class CustomPercentFormatter : IValueFormatter {
    private val format = DecimalFormat("##0.0")

    /**
     * For example, 3.14159 gives "3.1%" and 100 gives "100.0%", with the decimal separator of the
     * default locale.
     */
    override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?) = format.format(value) + "%"
}
