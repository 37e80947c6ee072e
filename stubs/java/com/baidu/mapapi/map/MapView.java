/*
 * Stand-in for the Baidu map SDK's MapView (a renderer that cannot be had): a FrameLayout that
 * shows each marker and the info window of its BaiduMap as a clickable child view, placed by Web
 * Mercator projection around the map status's target. No tiles are drawn.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;
import java.util.Map;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Map<Object, View> shown = new HashMap<>();
    private boolean loaded;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        removeAllViews();
        shown.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!loaded) {
            loaded = true;
            post(map::loaded);
        }
    }

    /** Shows an overlay or info window, with its click handed to the map. */
    void show(Object what, BitmapDescriptor icon, String title) {
        ImageView view = new ImageView(getContext());
        if (icon.bitmap != null) {
            view.setImageBitmap(icon.bitmap);
        } else {
            view.setImageResource(icon.resId);
        }
        view.setContentDescription(title);
        view.setOnClickListener(v -> map.clicked(what));
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        shown.put(what, view);
        place();
    }

    void hide(Object what) {
        View view = shown.remove(what);
        if (view != null) {
            removeView(view);
        }
    }

    /** Puts every shown view at its point's pixel position relative to the map's centre. */
    void place() {
        MapStatus status = map.getMapStatus();
        for (Map.Entry<Object, View> e : shown.entrySet()) {
            LatLng at = e.getKey() instanceof Marker ? ((Marker) e.getKey()).getPosition() : ((InfoWindow) e.getKey()).position;
            int dy = e.getKey() instanceof InfoWindow ? ((InfoWindow) e.getKey()).yOffset : 0;
            e.getValue().setTranslationX((float) (x(at, status.zoom) - x(status.target, status.zoom)) + getWidth() / 2f);
            e.getValue().setTranslationY((float) (y(at, status.zoom) - y(status.target, status.zoom)) + getHeight() / 2f + dy);
        }
    }

    static double x(LatLng p, float zoom) {
        return (p.longitude + 180) / 360 * 256 * Math.pow(2, zoom);
    }

    static double y(LatLng p, float zoom) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256 * Math.pow(2, zoom);
    }
}
