/* Stand-in for MPAndroidChart 2.x BarChart: a plain View that keeps its data, draws grouped bars with the x labels
   under them, and turns a tap into onValueSelected for the bar under it (stubs/, not the real library). */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

import java.util.List;

public class BarChart extends View {
    private static final float LABEL_H = 40f, MARGIN = 0.1f;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final Legend legend = new Legend();
    private BarData data;
    private OnChartValueSelectedListener listener;
    private String description = "", noDataText = "";
    private float descriptionTextSize, borderWidth;
    private int borderColor;
    private boolean drawBarShadow, drawGridBackground, highlightEnabled = true, touchEnabled = true, dragEnabled,
            scaleEnabled, pinchZoom, drawValueAboveBar, drawBorders;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only redraws in this stub, while MPAndroidChart's fitScreen also resets any zoom and
     * panning.
     */
    public void fitScreen() { invalidate(); }
    public void setDrawBarShadow(boolean b) { drawBarShadow = b; }
    public void setDrawGridBackground(boolean b) { drawGridBackground = b; }
    public void setDescription(String s) { description = s; }
    public void setDescriptionTextSize(float f) { descriptionTextSize = f; }
    public void setNoDataText(String s) { noDataText = s; }
    public void setHighlightEnabled(boolean b) { highlightEnabled = b; }
    public void setTouchEnabled(boolean b) { touchEnabled = b; }
    public void setDragEnabled(boolean b) { dragEnabled = b; }
    public void setScaleEnabled(boolean b) { scaleEnabled = b; }
    public void setPinchZoom(boolean b) { pinchZoom = b; }
    public void setDrawValueAboveBar(boolean b) { drawValueAboveBar = b; }
    public void setDrawBorders(boolean b) { drawBorders = b; }
    public void setBorderWidth(float f) { borderWidth = f; }
    public void setBorderColor(int c) { borderColor = c; }
    /**
     * Only redraws in this stub, while MPAndroidChart animates the bars growing over the given
     * milliseconds.
     */
    public void animateY(int millis) { invalidate(); }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Legend getLegend() { return legend; }
    public BarData getData() { return data; }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        listener = l;
    }

    /**
     * The stored description, legend, axis, border and draw-values settings are never drawn here,
     * and no highlight is shown, whereas MPAndroidChart renders them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextSize(24f);
        p.setTextAlign(Paint.Align.CENTER);
        int n = data == null ? 0 : data.getXVals().size();
        if (n == 0 || data.getDataSets().isEmpty()) {
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, p);
            return;
        }
        List<BarDataSet> sets = data.getDataSets();
        float max = 0;
        for (BarDataSet s : sets) for (BarEntry e : s.getEntries()) max = Math.max(max, e.getVal());
        float slot = getWidth() / (float) n, barW = slot * (1 - 2 * MARGIN) / sets.size();
        float base = getHeight() - LABEL_H, top = 10f;
        for (int d = 0; d < sets.size(); d++) {
            p.setColor(sets.get(d).getColor());
            for (BarEntry e : sets.get(d).getEntries()) {
                float left = e.getXIndex() * slot + slot * MARGIN + d * barW;
                // Negative values draw as zero-height bars in this stub, while MPAndroidChart
                // draws them below the zero line.
                float h = max <= 0 ? 0 : Math.max(0, e.getVal()) / max * (base - top);
                canvas.drawRect(left, base - h, left + barW, base, p);
            }
        }
        p.setColor(0xFF000000);
        for (int i = 0; i < n; i++) {
            String label = data.getXVals().get(i);
            if (label != null) canvas.drawText(label, (i + 0.5f) * slot, getHeight() - 10f, p);
        }
    }

    /* ACTION_UP at x picks x index floor(x / (width / xCount)); within that slot the bars of the data sets sit side by
       side between 10% margins, and the one under x (nearest, at the margins) is selected. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnabled) return false;
        // Drags and pinches neither pan nor zoom in this stub, unlike MPAndroidChart.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null) select(ev.getX());
        return true;
    }

    private void select(float x) {
        int n = data == null ? 0 : data.getXVals().size();
        int sets = data == null ? 0 : data.getDataSets().size();
        if (n == 0 || sets == 0 || getWidth() <= 0) {
            listener.onNothingSelected();
            return;
        }
        float slot = getWidth() / (float) n;
        int idx = Math.min(n - 1, Math.max(0, (int) (x / slot)));
        float f = (x - idx * slot) / slot;
        int d = Math.min(sets - 1, Math.max(0, (int) ((f - MARGIN) / (1 - 2 * MARGIN) * sets)));
        for (BarEntry e : data.getDataSets().get(d).getEntries()) {
            if (e.getXIndex() == idx) {
                listener.onValueSelected(e, d, new Highlight(idx, d));
                return;
            }
        }
        listener.onNothingSelected();
    }
}
