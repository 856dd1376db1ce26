/* Stand-in for the Baidu location SDK's listener (stubs/, not the real SDK). */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
