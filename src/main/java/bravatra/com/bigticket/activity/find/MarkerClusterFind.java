/*
 * Opens MarkerClusterDemo's clustered map as the 附近车辆 screen, fed with the last location fix that
 * Application keeps.
 */
package bravatra.com.bigticket.activity.find;

import android.os.Bundle;
import android.widget.TextView;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.activity.hotel.MarkerClusterDemo;
import bravatra.com.bigticket.common.Application;
import bravatra.com.bigticket.common.http.URL;

/**
 * 附近车辆: the freight centres around the last location fix, on the clustered nearby map.
 */
public class MarkerClusterFind extends MarkerClusterDemo {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fix goes on the intent before super.onCreate, so it is already there when the
        // parent's onCreate runs; the key is spelled longtitude.
        getIntent().putExtra("latitude", Application.location_lat).putExtra("longtitude", Application.location_lon);
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("附近车辆");
        // Runs the inherited getList for the same fix against the SEND_CAR address.
        getList(Application.location_lat, Application.location_lon, URL.SEND_CAR);
    }
}
