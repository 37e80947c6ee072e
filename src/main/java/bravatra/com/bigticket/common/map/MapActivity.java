/*
 * Shows one place on a Baidu map with its name, address, distance and phone. onCreate places it at
 * once when the latitude and longitude extras parse as numbers. Otherwise it asks a GeoCoder to
 * find the address and places it in the geocoding callback. show stores the point in place, which
 * the route button needs: until a point is known, tapping route does nothing. Tapping the phone
 * starts a call, and tapping route opens MapDetials_Aty from the last fix to the place.
 */
package bravatra.com.bigticket.common.map;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.activity.repair.MapDetials_Aty;
import bravatra.com.bigticket.common.Application;
import bravatra.com.bigticket.common.Utiles;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * 地点详情：地图上显示地点、名称、地址、距离和电话，可拨打电话和查看路线。
 * The callers send address, name, distance, phone, latitude and longitude as strings; without
 * coordinates the place is found from its address.
 */
public class MapActivity extends Activity implements View.OnClickListener, OnGetGeoCoderResultListener {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private TextView tv_name, tv_address, tv_distance, tv_phone;
    /**
     * Null until show runs, and it stays null when geocoding fails.
     */
    private LatLng place;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        ImageView ic_back = (ImageView) findViewById(R.id.ic_back);
        ic_back.setVisibility(View.VISIBLE);
        ic_back.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("地图");
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        tv_name = (TextView) findViewById(R.id.tv_map_name);
        tv_address = (TextView) findViewById(R.id.tv_map_address);
        tv_distance = (TextView) findViewById(R.id.tv_map_distance);
        tv_phone = (TextView) findViewById(R.id.tv_map_phone);
        findViewById(R.id.tv_map_route).setOnClickListener(this);
        tv_phone.setOnClickListener(this);

        Intent intent = getIntent();
        tv_name.setText(intent.getStringExtra("name"));
        tv_address.setText(intent.getStringExtra("address"));
        tv_phone.setText(intent.getStringExtra("phone"));
        // A missing extra makes parseDouble throw NullPointerException and bad text makes it throw
        // NumberFormatException; either one falls back to geocoding.
        try {
            show(new LatLng(Double.parseDouble(intent.getStringExtra("latitude")),
                    Double.parseDouble(intent.getStringExtra("longitude"))));
        } catch (NullPointerException | NumberFormatException e) {
            GeoCoder geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(this);
            // The search is by address with an empty city; the answer arrives later in
            // onGetGeoCodeResult.
            geoCoder.geocode(new GeoCodeOption().city("").address(intent.getStringExtra("address")));
        }
    }

    private void show(LatLng latLng) {
        place = latLng;
        // A distance extra from the caller is shown as given. Without one, the distance is worked
        // out from Application's fix to the point and formatted by Decimal2; 公里 is appended either
        // way.
        String distance = getIntent().getStringExtra("distance");
        if (distance == null) {
            distance = Utiles.Decimal2(Utiles.Distance(Application.location_lat + "", Application.location_lon + "",
                    latLng.latitude, latLng.longitude));
        }
        tv_distance.setText(distance + "公里");
        // Each call adds a marker; show runs once per screen, either from onCreate or from the
        // geocoding callback.
        mBaiduMap.addOverlay(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_juhe)));
        // Centres the map on the point at zoom level 15.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(15).build()));
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // A null result or any error code counts as not found, and place stays null.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Utiles.toast(this, "未找到该地址");
        } else {
            show(result.getLocation());
        }
    }

    /**
     * Empty because only forward geocoding is requested; the listener interface still requires the
     * method.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.tv_map_phone:
                // ACTION_CALL dials at once, and Android requires the CALL_PHONE permission for
                // it.
                Intent call = new Intent(Intent.ACTION_CALL);
                call.setData(Uri.parse("tel:" + getIntent().getStringExtra("phone")));
                startActivity(call);
                break;
            case R.id.tv_map_route:
                if (place != null) {
                    Intent route = new Intent(this, MapDetials_Aty.class);
                    // Both ends travel as strings, and the start is the last fix held by
                    // Application.
                    route.putExtra("startLat", String.valueOf(Application.location_lat));
                    route.putExtra("startLon", String.valueOf(Application.location_lon));
                    route.putExtra("endLat", String.valueOf(place.latitude));
                    route.putExtra("endLon", String.valueOf(place.longitude));
                    startActivityForResult(route, 1);
                }
                break;
        }
    }
}
