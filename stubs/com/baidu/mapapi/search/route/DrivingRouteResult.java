/* Stand-in for the Baidu map SDK's DrivingRouteResult: a listener parameter type only, never produced (stubs/, not the real SDK). */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {
}
