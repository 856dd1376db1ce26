/* Stand-in for the Baidu map SDK's BitmapDescriptorFactory: wraps a resource id (stubs/, not the real SDK). */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
