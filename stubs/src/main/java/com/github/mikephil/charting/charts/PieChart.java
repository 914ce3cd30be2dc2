// Stand-in for MPAndroidChart's PieChart renderer: keeps its data and settings, draws plain slices.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class PieChart extends View {
    /**
     * The description is never drawn here, whereas the library draws its text on the chart.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private boolean usePercentValues, drawHole = true, drawCenterText = true, drawEntryLabels = true;
    /**
     * No touch handling exists here, so rotation, tap highlighting and drag friction have no
     * effect, unlike the library's interactive pie.
     */
    private boolean rotationEnabled = true, highlightPerTap = true;
    private int holeColor = Color.WHITE, transparentCircleColor = Color.WHITE, transparentCircleAlpha = 100;
    private int entryLabelColor = Color.WHITE, noDataTextColor = Color.BLACK;
    private float holeRadius = 50f, transparentCircleRadius = 55f, rotationAngle = 270f;
    private float dragDecelerationFrictionCoef = 0.9f, entryLabelTextSize = 13f;
    private final float[] extraOffsets = new float[4];
    private String noDataText = "No chart data available.";
    private CharSequence centerText = "";

    public PieChart(Context context) { super(context); }

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public PieData getData() { return data; }

    public void setData(PieData data) { this.data = data; invalidate(); }

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left; extraOffsets[1] = top; extraOffsets[2] = right; extraOffsets[3] = bottom;
    }

    public float getDragDecelerationFrictionCoef() { return dragDecelerationFrictionCoef; }

    public void setDragDecelerationFrictionCoef(float coef) { dragDecelerationFrictionCoef = coef; }

    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }

    public void setHoleColor(int color) { holeColor = color; }

    public void setHoleRadius(float percent) { holeRadius = percent; }

    public void setTransparentCircleColor(int color) { transparentCircleColor = color; }

    public void setTransparentCircleAlpha(int alpha) { transparentCircleAlpha = alpha; }

    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; }

    public void setDrawCenterText(boolean enabled) { drawCenterText = enabled; }

    public void setCenterText(CharSequence text) { centerText = text; }

    public float getRotationAngle() { return rotationAngle; }

    public void setRotationAngle(float angle) { rotationAngle = angle; }

    public void setRotationEnabled(boolean enabled) { rotationEnabled = enabled; }

    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTap = enabled; }

    public void setNoDataText(String text) { noDataText = text; }

    public void setNoDataTextColor(int color) { noDataTextColor = color; }

    public void setEntryLabelColor(int color) { entryLabelColor = color; }

    public void setEntryLabelTextSize(float sizeDp) { entryLabelTextSize = sizeDp; }

    public boolean isDrawEntryLabelsEnabled() { return drawEntryLabels; }

    public void setDrawEntryLabels(boolean enabled) { drawEntryLabels = enabled; }

    /** No animation here: the chart is simply redrawn. */
    public void animateY(int durationMillis) { invalidate(); }

    private float px(float dp) { return dp * getResources().getDisplayMetrics().density; }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = (getWidth() + px(extraOffsets[0] - extraOffsets[2])) / 2f;
        float cy = (getHeight() + px(extraOffsets[1] - extraOffsets[3])) / 2f;
        paint.setTextAlign(Paint.Align.CENTER);
        PieDataSet set = data == null ? null : data.getDataSets().get(0);
        float total = 0;
        if (set != null) for (PieEntry e : set.getEntries()) total += e.getValue();
        if (set == null || set.getEntries().isEmpty()) {
            paint.setColor(noDataTextColor);
            paint.setTextSize(px(12));
            canvas.drawText(noDataText, cx, cy, paint);
            return;
        }
        float r = Math.min(getWidth() - px(extraOffsets[0] + extraOffsets[2]),
                getHeight() - px(extraOffsets[1] + extraOffsets[3])) / 2f;
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        List<PieEntry> entries = set.getEntries();
        List<Integer> colors = set.getColors();
        float angle = rotationAngle;
        // Slices are drawn with no gap or selection shift, whatever the data set's sliceSpace and
        // selectionShift say.
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float sweep = total == 0 ? 0 : 360f * e.getValue() / total;
            paint.setColor(colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size()));
            canvas.drawArc(oval, angle, sweep, true, paint);
            double mid = Math.toRadians(angle + sweep / 2);
            float tx = cx + (float) (Math.cos(mid) * r * 0.7), ty = cy + (float) (Math.sin(mid) * r * 0.7);
            if (set.isDrawValuesEnabled()) {
                float v = usePercentValues && total != 0 ? e.getValue() / total * 100f : e.getValue();
                paint.setColor(data.getValueTextColor());
                paint.setTextSize(px(data.getValueTextSize()));
                // With no formatter the raw float is printed, whereas the library falls back to a
                // default formatter.
                canvas.drawText(data.getValueFormatter() == null ? String.valueOf(v)
                        : data.getValueFormatter().getFormattedValue(v, e, 0, new ViewPortHandler()), tx, ty, paint);
            }
            if (drawEntryLabels && e.getLabel() != null) {
                paint.setColor(entryLabelColor);
                paint.setTextSize(px(entryLabelTextSize));
                canvas.drawText(e.getLabel(), tx, ty + paint.getTextSize(), paint);
            }
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, r * transparentCircleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, r * holeRadius / 100f, paint);
            if (drawCenterText && centerText.length() > 0) {
                paint.setColor(Color.BLACK);
                paint.setTextSize(px(12));
                canvas.drawText(centerText.toString(), cx, cy, paint);
            }
        }
    }
}
