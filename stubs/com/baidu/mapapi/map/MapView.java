/* Stand-in for the Baidu map SDK's MapView: a plain ViewGroup with a drawing surface (child 0) and a logo label (child 1);
   it draws the BaiduMap's overlays as dots and circles and turns a tap into OnMapClickListener.onMapClick (stubs/, not the real SDK). */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends ViewGroup {
    private static final double M_PER_DEG = 111320.0;
    private final BaiduMap map = new BaiduMap(this);
    private final View surface;
    private boolean scaleControl = true, zoomControls = true;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawMap(canvas);
            }
        };
        addView(surface);
        TextView logo = new TextView(context);
        logo.setText("map stand-in");
        addView(logo);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Kept but never read: no scale bar or zoom buttons are drawn, while the SDK shows or hides
     * these controls on the map.
     */
    public void showScaleControl(boolean show) {
        scaleControl = show;
    }

    public void showZoomControls(boolean show) {
        zoomControls = show;
    }

    public void onResume() {
        surface.invalidate();
    }

    /* Nothing runs in the background, so there is nothing to pause. */
    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
        map.mapClickListener = null;
        map.markerClickListener = null;
    }

    void redraw() {
        if (surface != null) surface.postInvalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthSpec);
        int h = getDefaultSize(getSuggestedMinimumHeight(), heightSpec);
        setMeasuredDimension(w, h);
        for (int i = 0; i < getChildCount(); i++) {
            int mode = getChildAt(i) == surface ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST;
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, mode), MeasureSpec.makeMeasureSpec(h, mode));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int h = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c == surface) c.layout(0, 0, r - l, h);
            else c.layout(0, h - c.getMeasuredHeight(), c.getMeasuredWidth(), h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only a finger lift is used, so the map cannot be dragged or pinched as in the SDK, and a
        // lift after a drag still counts as a map click.
        if (e.getActionMasked() == MotionEvent.ACTION_UP) map.click(toLatLng(e.getX(), e.getY()));
        return true;
    }

    /* Equirectangular projection around the status target: 256 * 2^zoom pixels span 360 degrees of longitude. */
    private double degPerPx() {
        return 360.0 / (256.0 * Math.pow(2, map.status.zoom));
    }

    private double cosLat() {
        return Math.cos(Math.toRadians(map.status.target.latitude));
    }

    LatLng toLatLng(float x, float y) {
        double d = degPerPx();
        LatLng c = map.status.target;
        return new LatLng(c.latitude - (y - getHeight() / 2.0) * d * cosLat(), c.longitude + (x - getWidth() / 2.0) * d);
    }

    private float px(LatLng p) {
        return (float) (getWidth() / 2.0 + (p.longitude - map.status.target.longitude) / degPerPx());
    }

    private float py(LatLng p) {
        return (float) (getHeight() / 2.0 - (p.latitude - map.status.target.latitude) / (degPerPx() * cosLat()));
    }

    private void drawMap(Canvas canvas) {
        canvas.drawColor(0xFFEAE6DC);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        double mPerPx = degPerPx() * M_PER_DEG * cosLat();
        for (OverlayOptions o : map.overlays) {
            if (o instanceof CircleOptions && ((CircleOptions) o).center != null) {
                CircleOptions c = (CircleOptions) o;
                float r = (float) (c.radius / mPerPx);
                p.setStyle(Paint.Style.FILL);
                p.setColor(c.fillColor);
                canvas.drawCircle(px(c.center), py(c.center), r, p);
                if (c.stroke != null) {
                    p.setStyle(Paint.Style.STROKE);
                    p.setStrokeWidth(c.stroke.width);
                    p.setColor(c.stroke.color);
                    canvas.drawCircle(px(c.center), py(c.center), r, p);
                }
            } else if (o instanceof MarkerOptions && ((MarkerOptions) o).position != null) {
                // The marker's icon is ignored: every marker is a red dot of radius 12 px, where
                // the SDK draws the BitmapDescriptor's image.
                LatLng pos = ((MarkerOptions) o).position;
                p.setStyle(Paint.Style.FILL);
                p.setColor(0xFFE53935);
                canvas.drawCircle(px(pos), py(pos), 12, p);
            }
        }
        MyLocationData loc = map.location;
        if (loc != null) {
            LatLng pos = new LatLng(loc.latitude, loc.longitude);
            p.setStyle(Paint.Style.FILL);
            p.setColor(0x301E88E5);
            canvas.drawCircle(px(pos), py(pos), (float) (loc.accuracy / mPerPx), p);
            p.setColor(0xFF1E88E5);
            canvas.drawCircle(px(pos), py(pos), 8, p);
        }
    }
}
