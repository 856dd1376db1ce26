/* Stand-in for the Baidu map SDK's GeoCodeResult: error and location; the stand-in GeoCoder only reverse-geocodes (stubs/, not the real SDK). */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    private LatLng location;

    public LatLng getLocation() {
        return location;
    }
}
