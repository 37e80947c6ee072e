/*
 * Stand-in for the Baidu map clustering utility's ClusterManager: groups the items that lie within
 * a marker's reach of each other at the current zoom, shows a marker per group (the item's own
 * picture for a lone item, the count for a group) when cluster() is called, sends a marker click to
 * the cluster or item listener, and groups again when the zoom changes. Added items show from the
 * next cluster() or zoom change.
 */
package com.baidu.mapapi.clusterutil.clustering;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener,
        BaiduMap.OnMarkerClickListener {
    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    /** Items nearer than this many pixels at the current zoom share a marker. */
    private static final double REACH = 100;

    private final Context context;
    private final BaiduMap map;
    private final List<T> items = new ArrayList<>();
    private final Map<Marker, Group> markers = new HashMap<>();
    private OnClusterClickListener<T> clusterListener;
    private OnClusterItemClickListener<T> itemListener;
    private float zoom = Float.NaN;

    public ClusterManager(Context context, BaiduMap map) {
        this.context = context;
        this.map = map;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemListener = listener;
    }

    public void addItems(Collection<T> newItems) {
        items.addAll(newItems);
    }

    /**
     * Here clustering runs on the calling thread and the markers exist when cluster() returns; the
     * library's ClusterManager clusters in the background and draws the markers later.
     */
    public void cluster() {
        for (Marker m : markers.keySet()) {
            m.remove();
        }
        markers.clear();
        zoom = map.getMapStatus().zoom;
        List<Group> groups = new ArrayList<>();
        for (T item : items) {
            Group near = null;
            for (Group g : groups) {
                double metresPerPixel = 156543.03 * Math.cos(Math.toRadians(item.getPosition().latitude)) / Math.pow(2, zoom);
                if (DistanceUtil.getDistance(g.items.get(0).getPosition(), item.getPosition()) / metresPerPixel < REACH) {
                    near = g;
                    break;
                }
            }
            if (near == null) {
                near = new Group();
                groups.add(near);
            }
            near.items.add(item);
        }
        for (Group g : groups) {
            MarkerOptions options = new MarkerOptions().position(g.getPosition());
            if (g.getSize() == 1) {
                options.icon(g.items.get(0).getBitmapDescriptor());
            } else {
                TextView count = new TextView(context);
                count.setText(String.valueOf(g.getSize()));
                count.setGravity(Gravity.CENTER);
                count.setTextColor(Color.WHITE);
                count.setBackgroundColor(0xFF1E6FD9);
                count.setPadding(16, 8, 16, 8);
                options.icon(BitmapDescriptorFactory.fromView(count)).title(String.valueOf(g.getSize()));
            }
            markers.put((Marker) map.addOverlay(options), g);
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        if (status.zoom != zoom) {
            cluster();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Group g = markers.get(marker);
        if (g == null) {
            return false;
        }
        if (g.getSize() == 1) {
            return itemListener != null && itemListener.onClusterItemClick(g.items.get(0));
        }
        return clusterListener != null && clusterListener.onClusterClick(g);
    }

    private class Group implements Cluster<T> {
        final List<T> items = new ArrayList<>();

        @Override
        public LatLng getPosition() {
            double lat = 0, lon = 0;
            for (T item : items) {
                lat += item.getPosition().latitude;
                lon += item.getPosition().longitude;
            }
            return new LatLng(lat / items.size(), lon / items.size());
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
