/* Stand-in for the Baidu map SDK's Marker (see MapView): a picture at a point. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private final LatLng position;
    final BitmapDescriptor icon;
    final String title;

    Marker(BaiduMap map, LatLng position, BitmapDescriptor icon, String title) {
        super(map);
        this.position = position;
        this.icon = icon;
        this.title = title;
    }

    public LatLng getPosition() {
        return position;
    }
}
