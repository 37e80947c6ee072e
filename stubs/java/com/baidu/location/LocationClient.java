/*
 * Stand-in for the Baidu location SDK's LocationClient (the device's GPS), handed on to Android's
 * LocationManager: start() passes the last known GPS fix and each new one to the listeners on the
 * main thread; stop() stops.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient implements LocationListener {
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * The option is stored but never read in this stub, so coordinate type and GPS setting have no
     * effect; the Baidu SDK applies them to the fixes it reports.
     */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null) {
            main.post(() -> onLocationChanged(last));
        }
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, Looper.getMainLooper());
    }

    public void stop() {
        started = false;
        manager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location fix) {
        if (started) {
            for (BDLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(new BDLocation(fix));
            }
        }
    }
}
