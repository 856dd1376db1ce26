/* Stand-in for the Baidu map SDK's RoutePlanSearch: a cycling search answers on the main thread with one straight
   route line from start to end, or AMBIGUOUS_ROURE_ADDR when an end has no location (stubs/, not the real SDK). */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public void bikingSearch(BikingRoutePlanOption option) {
        final BikingRouteLine line = option == null || option.from == null || option.to == null
                || option.from.location == null || option.to.location == null
                ? null : new BikingRouteLine(option.from.location, option.to.location);
        // No walking, transit or driving search exists in this stub, so those listener methods are
        // never called.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetBikingRouteResult(new BikingRouteResult(line));
            }
        });
    }

    /* Drops the listener: no answer comes after this. */
    public void destroy() {
        listener = null;
    }
}
