/* Stand-in for MPAndroidChart 2.x BarDataSet: entries, label and the display settings given (stubs/, not the real library). */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet {
    private final List<BarEntry> entries;
    private final String label;
    private YAxis.AxisDependency axisDependency;
    /**
     * Unset highlight and value text colors start at 0 here, whereas the library starts both at
     * opaque black.
     */
    private int color = 0xFF8CEAFF, highLightColor, valueTextColor;
    private boolean drawValues = true;

    public BarDataSet(ArrayList<BarEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<BarEntry>() : entries;
        this.label = label;
    }

    public List<BarEntry> getEntries() {
        return entries;
    }

    public int getColor() {
        return color;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public void setDrawValues(boolean draw) {
        drawValues = draw;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }
}
