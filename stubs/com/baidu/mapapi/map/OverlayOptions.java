/* Stand-in for the Baidu map SDK's OverlayOptions: common type of what BaiduMap.addOverlay takes (stubs/, not the real SDK). */
package com.baidu.mapapi.map;

public interface OverlayOptions {
}
