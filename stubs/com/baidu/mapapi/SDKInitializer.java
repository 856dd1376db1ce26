/* Stand-in for the Baidu map SDK's SDKInitializer: only remembers the application context (stubs/, not the real SDK). */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    static Context context;

    public static void initialize(Context ctx) {
        context = ctx;
    }
}
