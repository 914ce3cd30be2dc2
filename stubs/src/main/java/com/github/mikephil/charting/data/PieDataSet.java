// Stand-in for MPAndroidChart's PieDataSet: the slices with their colours and drawing settings.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    private final String label;
    /**
     * Starts empty, so the chart paints slices gray; the library starts with one default colour.
     */
    private List<Integer> colors = new ArrayList<>();
    private float sliceSpace, selectionShift;
    private boolean drawIcons = true, drawValues = true;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<PieEntry> getEntries() { return entries; }

    public String getLabel() { return label; }

    public List<Integer> getColors() { return colors; }

    public void setColors(List<Integer> colors) { this.colors = colors; }

    public float getSliceSpace() { return sliceSpace; }

    public void setSliceSpace(float space) { sliceSpace = space; }

    public float getSelectionShift() { return selectionShift; }

    public void setSelectionShift(float shift) { selectionShift = shift; }

    public void setDrawIcons(boolean enabled) { drawIcons = enabled; }

    public boolean isDrawValuesEnabled() { return drawValues; }

    public void setDrawValues(boolean enabled) { drawValues = enabled; }
}
