/* Stand-in for the Baidu map SDK's BaiduMap: keeps overlays, map status, location data and listeners for its MapView (stubs/, not the real SDK). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
    MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    MyLocationData location;
    OnMapClickListener mapClickListener;
    OnMarkerClickListener markerClickListener;
    private final MapView view;

    BaiduMap(MapView view) {
        this.view = view;
    }

    /**
     * Returns nothing, unlike the SDK's addOverlay, which returns the new Overlay.
     */
    public void addOverlay(OverlayOptions options) {
        if (options != null) overlays.add(options);
        view.redraw();
    }

    public void clear() {
        overlays.clear();
        view.redraw();
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null || update.status == null) return;
        LatLng target = update.status.target != null ? update.status.target : status.target;
        status = new MapStatus(target, update.status.zoom);
        view.redraw();
    }

    /* No animation here: the status is applied at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMyLocationData(MyLocationData data) {
        location = data;
        view.redraw();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /* The stand-in never shows an info window, so there is nothing to hide. */
    public void hideInfoWindow() {
    }

    void click(LatLng point) {
        if (mapClickListener != null) mapClickListener.onMapClick(point);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    /**
     * Empty and never called here, so marker taps reach no one; the SDK's interface has
     * onMarkerClick(Marker).
     */
    public interface OnMarkerClickListener {
    }
}
