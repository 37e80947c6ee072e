/*
 * Stand-in for Baidu's geocoding server, which cannot be had: the address (with its city) is
 * matched against a small table of the place names the region picker offers, the most specific
 * name found winning; no match gives RESULT_NOT_FOUND. The answer is posted to the main thread,
 * never given inside geocode(), and not given at all once destroy() was called.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class GeoCoder {
    /** Name, latitude, longitude: districts first, then cities, then provinces. */
    private static final Object[][] PLACES = {
            {"东城区", 39.9288, 116.4160}, {"朝阳区", 39.9219, 116.4436}, {"海淀区", 39.9593, 116.2985},
            {"长安区", 38.0366, 114.5393}, {"桥西区", 38.0040, 114.4615}, {"裕华区", 38.0061, 114.5330},
            {"金水区", 34.8003, 113.6605}, {"中原区", 34.7485, 113.6130}, {"二七区", 34.7245, 113.6401},
            {"北京市", 39.9042, 116.4074}, {"石家庄市", 38.0428, 114.5149}, {"郑州市", 34.7466, 113.6254},
            {"河北省", 38.0428, 114.5149}, {"河南省", 34.7658, 113.7536},
    };

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        String text = option.city + option.address;
        LatLng found = null;
        for (Object[] p : PLACES) {
            if (found == null && text.contains((String) p[0])) {
                found = new LatLng((Double) p[1], (Double) p[2]);
            }
        }
        GeoCodeResult result = new GeoCodeResult(found);
        main.post(() -> {
            if (listener != null) {
                listener.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    /** The name of the table's place nearest to the point. */
    public static String nearest(double lat, double lon) {
        Object[] best = PLACES[0];
        for (Object[] p : PLACES) {
            if (Math.hypot((Double) p[1] - lat, (Double) p[2] - lon) < Math.hypot((Double) best[1] - lat, (Double) best[2] - lon)) {
                best = p;
            }
        }
        return (String) best[0];
    }
}
