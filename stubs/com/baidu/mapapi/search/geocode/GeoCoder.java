/* Stand-in for the Baidu map SDK's GeoCoder: reverse geocoding answered on the main thread. The address is the
   system property bier.addr when the point is within 100 m of bier.lat/bier.lng, else the point's formatted
   coordinates prefixed by bier.city (stubs/, not the real SDK). */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /* Posted, so a listener set right after this call still gets the answer. */
    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng p = option == null ? null : option.location;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ReverseGeoCodeResult r = new ReverseGeoCodeResult(p == null ? null : addressOf(p));
                if (p == null) r.error = ReverseGeoCodeResult.ERRORNO.AMBIGUOUS_ROURE_ADDR;
                if (listener != null) listener.onGetReverseGeoCodeResult(r);
            }
        });
    }

    private static String addressOf(LatLng p) {
        double lat = Double.parseDouble(System.getProperty("bier.lat", "39.915"));
        double lng = Double.parseDouble(System.getProperty("bier.lng", "116.404"));
        String addr = System.getProperty("bier.addr", "北京市东城区东长安街");
        // The answer is computed locally, with no request to the map service that the SDK queries.
        double dy = (p.latitude - lat) * 111320, dx = (p.longitude - lng) * 111320 * Math.cos(Math.toRadians(lat));
        if (Math.sqrt(dx * dx + dy * dy) <= 100) return addr;
        return System.getProperty("bier.city", "北京市") + String.format(Locale.US, " %.6f,%.6f", p.latitude, p.longitude);
    }

    /* Drops the listener: no answer comes after this. */
    public void destroy() {
        listener = null;
    }
}
