/* Stand-in for the Baidu map SDK's BikingRouteResult: error and the route lines found (stubs/, not the real SDK). */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class BikingRouteResult extends SearchResult {
    private final List<BikingRouteLine> lines = new ArrayList<BikingRouteLine>();

    BikingRouteResult(BikingRouteLine line) {
        if (line != null) lines.add(line);
        else error = ERRORNO.AMBIGUOUS_ROURE_ADDR;
    }

    public List<BikingRouteLine> getRouteLines() {
        return lines;
    }
}
