/* Stand-in for MPAndroidChart 2.x Highlight: the x index and data set of a selected value (stubs/, not the real library). */
package com.github.mikephil.charting.utils;

public class Highlight {
    final int xIndex, dataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
        this.dataSetIndex = dataSetIndex;
    }
}
