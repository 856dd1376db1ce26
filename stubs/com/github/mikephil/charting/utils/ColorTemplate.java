/* Stand-in for MPAndroidChart 2.x ColorTemplate (stubs/, not the real library). */
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    public static int getHoloBlue() {
        return 0xFF33B5E5;
    }
}
