/* Stand-in for the Baidu map SDK's MapPoi: a point of interest; the stand-in map has none (stubs/, not the real SDK). */
package com.baidu.mapapi.map;

public class MapPoi {
}
