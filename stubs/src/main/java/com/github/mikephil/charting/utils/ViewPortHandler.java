// Stand-in for MPAndroidChart's ViewPortHandler: the drawing area passed to value formatters.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
