/* Stand-in for the Baidu map SDK's BikingRouteLine: a straight route from one point to another (stubs/, not the real SDK). */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class BikingRouteLine {
    private final LatLng from, to;

    BikingRouteLine(LatLng from, LatLng to) {
        this.from = from;
        this.to = to;
    }

    public LatLng getFrom() {
        return from;
    }

    public LatLng getTo() {
        return to;
    }
}
