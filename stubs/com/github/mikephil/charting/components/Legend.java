/* Stand-in for MPAndroidChart 2.x Legend: keeps the settings given (stubs/, not the real library). */
package com.github.mikephil.charting.components;

public class Legend {
    LegendPosition position;
    LegendForm form;
    float textSize;

    public void setPosition(LegendPosition pos) {
        position = pos;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public enum LegendPosition {
        BELOW_CHART_CENTER
    }

    public enum LegendForm {
        SQUARE
    }
}
