/* Stand-in for MPAndroidChart 2.x XAxis: keeps the settings given (stubs/, not the real library). */
package com.github.mikephil.charting.components;

public class XAxis {
    float textSize;
    XAxisPosition position;
    int textColor, spaceBetweenLabels;
    boolean drawGridLines, drawAxisLine;

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setPosition(XAxisPosition pos) {
        position = pos;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setDrawGridLines(boolean draw) {
        drawGridLines = draw;
    }

    public void setDrawAxisLine(boolean draw) {
        drawAxisLine = draw;
    }

    public void setSpaceBetweenLabels(int chars) {
        spaceBetweenLabels = chars;
    }

    /**
     * Only BOTTOM here; the library also has TOP, BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE.
     */
    public enum XAxisPosition {
        BOTTOM
    }
}
