/* Stand-in for the Baidu map SDK's ReverseGeoCodeResult: error and the address of a point (stubs/, not the real SDK). */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Only the address is given in this stub, while the SDK result also offers the location, address
 * parts and nearby points.
 */
public class ReverseGeoCodeResult extends SearchResult {
    private final String address;

    ReverseGeoCodeResult(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
