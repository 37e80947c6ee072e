/*
 * Stand-in for the Baidu map SDK's BaiduMap (see MapView): keeps the map status, the listeners,
 * the my-location data and the overlays; animateMapStatus applies the update at once and tells
 * the status-change listener.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Keeps the status, listeners and overlays in memory and has MapView draw the markers. Unlike the
 * real SDK, animateMapStatus jumps to the new status at once and fires start, change and finish
 * within the call. My-location data and configuration are stored but never drawn.
 */
public class BaiduMap {
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private OnMapLoadedCallback loadedCallback;
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerListener;
    private InfoWindow infoWindow;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        status = update.apply(status);
        view.place();
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
            statusListener.onMapStatusChange(status);
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Marker marker = ((MarkerOptions) options).create(this);
        view.show(marker, marker.icon, marker.title);
        return marker;
    }

    void remove(Overlay overlay) {
        view.hide(overlay);
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        view.show(window, window.icon, null);
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            view.hide(infoWindow);
            infoWindow = null;
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        if (myLocationEnabled) {
            myLocationData = data;
        }
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    void loaded() {
        if (loadedCallback != null) {
            loadedCallback.onMapLoaded();
        }
    }

    void clicked(Object what) {
        if (what instanceof InfoWindow) {
            ((InfoWindow) what).listener.onInfoWindowClick();
        } else if (markerListener != null) {
            markerListener.onMarkerClick((Marker) what);
        }
    }
}
