/* Stand-in for the Baidu location SDK's BDLocation (see LocationClient): one fix. */
package com.baidu.location;

import android.location.Location;

import com.baidu.mapapi.search.geocode.GeoCoder;

public class BDLocation {
    private final Location fix;

    BDLocation(Location fix) {
        this.fix = fix;
    }

    public double getLatitude() {
        return fix.getLatitude();
    }

    public double getLongitude() {
        return fix.getLongitude();
    }

    public float getRadius() {
        return fix.getAccuracy();
    }

    /** The name of the nearest known place. */
    public String getAddrStr() {
        return GeoCoder.nearest(fix.getLatitude(), fix.getLongitude());
    }
}
