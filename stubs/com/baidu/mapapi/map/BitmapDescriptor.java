/* Stand-in for the Baidu map SDK's BitmapDescriptor: holds the drawable resource id of a marker icon (stubs/, not the real SDK). */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
