/* Stand-in for the Baidu location SDK's LocationClient: start() and requestLocation() each deliver one fix, on the
   main thread, from the system properties bier.lat, bier.lng, bier.city and bier.addr (defaults: Tian'anmen,
   Beijing) (stubs/, not the real SDK). */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        // Kept but never read, so fixes ignore the coordinate type and scan span, while the SDK
        // converts to the chosen type and repeats fixes at a span of 1000 ms or more.
        if (option != null) this.option = option;
    }

    public void start() {
        started = true;
        deliver();
    }

    public void stop() {
        started = false;
    }

    public void requestLocation() {
        if (started) deliver();
    }

    private void deliver() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!started) return;
                BDLocation loc = new BDLocation(
                        Double.parseDouble(System.getProperty("bier.lat", "39.915")),
                        Double.parseDouble(System.getProperty("bier.lng", "116.404")),
                        30f,
                        System.getProperty("bier.city", "北京市"),
                        System.getProperty("bier.addr", "北京市东城区东长安街"));
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) l.onReceiveLocation(loc);
            }
        });
    }
}
