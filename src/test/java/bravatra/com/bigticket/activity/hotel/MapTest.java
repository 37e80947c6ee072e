/*
 * Drives three map screens through Robolectric against the test server that AppTest provides: a
 * clustered bank map, a single-place screen, and a merchant detail screen whose route is geocoded.
 * Each test builds an activity from Intent extras and sets the shared current location on
 * Application where distances or route start points depend on it. It then clicks views and checks
 * the Intents the activity fires, read back through shadowOf. The markers helper finds marker
 * views by content description, so the cluster test depends on markers being direct children of
 * the MapView that carry those descriptions.
 */
package bravatra.com.bigticket.activity.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.MapView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import bravatra.com.bigticket.AppTest;
import bravatra.com.bigticket.R;
import bravatra.com.bigticket.activity.repair.MapDetials_Aty;
import bravatra.com.bigticket.activity.repair.MerchantDetails_Aty;
import bravatra.com.bigticket.common.Application;
import bravatra.com.bigticket.common.Utiles;
import bravatra.com.bigticket.common.map.MapActivity;

public class MapTest extends AppTest {

    /** The map's marker views whose description is the given one (a cluster's count, or null for a lone item). */
    private static List<View> markers(MapView map, String description) {
        // Only direct children of the MapView are scanned, in child order. A null description
        // collects children with no description at all, and "2" collects clusters labelled with a
        // count of two.
        List<View> found = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            CharSequence d = map.getChildAt(i).getContentDescription();
            // The null branch keeps contentEquals from being called with a null target; a null d
            // never matches a non-null description.
            if (description == null ? d == null : description.contentEquals(d)) {
                found.add(map.getChildAt(i));
            }
        }
        return found;
    }

    @Test
    public void nearbyBanksClusterZoomInAndShowAnItem() {
        // The current location is set to the same point as the intent extras, so the expected
        // distance further down is measured from this origin.
        Application.location_lat = 34.80;
        Application.location_lon = 113.66;
        Intent start = new Intent().putExtra("type", 3).putExtra("bank", 0)
                .putExtra("latitude", 34.80).putExtra("longtitude", 113.66);
        MarkerClusterDemo demo = Robolectric.buildActivity(MarkerClusterDemo.class, start).setup().get();
        MapView map = demo.findViewById(R.id.bmapView);
        // At the starting zoom of 13 the six seeded banks are expected to group into three
        // clusters of two.
        waitFor(() -> markers(map, "2").size() == 3);
        assertEquals(13f, map.getMap().getMapStatus().zoom, 0);

        // Clicking one cluster is expected to zoom to 16, where all six places appear as lone
        // markers with no description.
        markers(map, "2").get(0).performClick();
        assertEquals(16f, map.getMap().getMapStatus().zoom, 0);
        List<View> items = markers(map, null);
        assertEquals(6, items.size());

        items.get(0).performClick();
        View panel = demo.findViewById(R.id.ll_juhe_detailes);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The seeded place of kind "Bank" whose name matches the panel's name is picked, and the
        // last match wins if names repeat. If nothing matches, place stays null and the next
        // assertion throws.
        Map<String, Object> place = null;
        for (Map<String, Object> p : server.store.places) {
            if ("Bank".equals(p.get("kind")) && p.get("name").equals(text(demo.getWindow().getDecorView(), R.id.tv_juhe_name))) {
                place = p;
            }
        }
        assertEquals(place.get("address"), text(panel, R.id.tv_juhe_address));
        double lat = (Double) place.get("latitude"), lon = (Double) place.get("longitude");
        // Coordinates go in as strings and the origin as doubles, and the result is rounded by
        // Decimal2 with the kilometre suffix appended. This is the same formula the screen must
        // use for its text to match.
        assertEquals(Utiles.Decimal2(Utiles.Distance(lat + "", lon + "", 34.80, 113.66)) + "公里",
                text(panel, R.id.tv_juhe_distance));

        click(demo, R.id.tv_juhe_route);
        // getNextStartedActivity consumes the queued Intent, so the call Intent read after the
        // next click is the one that click fired.
        Intent route = shadowOf(demo).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(place.get("name"), route.getStringExtra("name"));
        // The latitude extra is a String, so the double is formatted with String.valueOf to match.
        assertEquals(String.valueOf(lat), route.getStringExtra("latitude"));
        click(demo, R.id.tv_juhe_tel);
        Intent call = shadowOf(demo).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + place.get("linkphone"), call.getDataString());

        // The last child view is expected to close the detail panel when clicked and then to be
        // removed from the map, leaving one child fewer.
        int shown = map.getChildCount();
        map.getChildAt(shown - 1).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(shown - 1, map.getChildCount());
    }

    @Test
    public void placeScreenShowsThePlaceAndOpensTheRoute() {
        // These values become the route start point, as the start label assertion below shows.
        Application.location_lat = 34.75;
        Application.location_lon = 113.62;
        // Here the coordinates are String extras, unlike the doubles used for the cluster screen.
        Intent start = new Intent().putExtra("name", "郑州金水区银行1号").putExtra("address", "河南省郑州市金水区")
                .putExtra("distance", "1.23").putExtra("phone", "0371-1234567")
                .putExtra("latitude", "34.8").putExtra("longitude", "113.66");
        MapActivity place = Robolectric.buildActivity(MapActivity.class, start).setup().get();
        View root = place.getWindow().getDecorView();
        assertEquals("郑州金水区银行1号", text(root, R.id.tv_map_name));
        // The distance extra is shown unchanged with the kilometre suffix.
        assertEquals("1.23公里", text(root, R.id.tv_map_distance));
        // A single place yields exactly one child view on the map.
        assertEquals(1, ((ViewGroup) place.findViewById(R.id.bmapView)).getChildCount());
        click(place, R.id.tv_map_phone);
        assertEquals("tel:0371-1234567", shadowOf(place).getNextStartedActivity().getDataString());

        click(place, R.id.tv_map_route);
        MapDetials_Aty route = next(place, MapDetials_Aty.class);
        // Each coordinate is wrapped in angle brackets: the start comes from the Application
        // location and the end comes from the intent.
        assertEquals("<34.75><113.62>", text(route.getWindow().getDecorView(), R.id.tv_mapdetals_start));
        assertEquals("<34.8><113.66>", text(route.getWindow().getDecorView(), R.id.tv_mapdetals_end));
        click(route, R.id.ic_back);
        // Back is expected to set result code 1 and finish the route screen.
        assertEquals(1, shadowOf(route).getResultCode());
        assertTrue(route.isFinishing());
    }

    @Test
    public void merchantCallsAndItsRouteIsGeocoded() {
        // No extras are passed, so the phone number and location checked below come from the
        // merchant screen itself.
        MerchantDetails_Aty merchant = Robolectric.buildActivity(MerchantDetails_Aty.class).setup().get();
        click(merchant, R.id.tv_phone_merchant);
        Intent call = shadowOf(merchant).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:123456789", call.getDataString());

        click(merchant, R.id.tv_lookRoute_details);
        MapActivity place = next(merchant, MapActivity.class);
        MapView map = place.findViewById(R.id.bmapView);
        // Waits for the single marker, then checks the map centre to 1e-6. The same latitude is
        // later expected, as a string, in the route screen's endLat extra.
        waitFor(() -> map.getChildCount() == 1);
        assertEquals(38.0428, map.getMap().getMapStatus().target.latitude, 1e-6);
        click(place, R.id.tv_map_route);
        Activity route = next(place, MapDetials_Aty.class);
        assertEquals("38.0428", route.getIntent().getStringExtra("endLat"));

        // A second call after the route flow is still an implicit ACTION_CALL Intent with no
        // component and the same tel URI.
        click(merchant, R.id.tv_phone_merchant);
        Intent again = shadowOf(merchant).getNextStartedActivity();
        assertEquals(null, again.getComponent());
        assertEquals("tel:123456789", again.getDataString());
    }
}
