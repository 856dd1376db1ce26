/* Stand-in for MPAndroidChart 2.x YAxis: keeps its text size (stubs/, not the real library). */
package com.github.mikephil.charting.components;

public class YAxis {
    float textSize;

    public void setTextSize(float size) {
        textSize = size;
    }

    public enum AxisDependency {
        LEFT
    }
}
