/*
 * Opens the Web screen with an intent carrying a page address, a title and a place's name,
 * address, coordinates and phone. It checks the title, the loaded URL and the loading overlay that
 * hides when the page finishes. With look set to "look", the route button starts MapActivity with
 * the place's name and coordinates; with "unlook", the button is hidden.
 */
package bravatra.com.bigticket.common.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import bravatra.com.bigticket.AppTest;
import bravatra.com.bigticket.R;
import bravatra.com.bigticket.common.map.MapActivity;

public class WebTest extends AppTest {

    @Test
    public void showsThePageAndWithLookOffersTheRoute() {
        String url = server.address() + "/page/place/0";
        Intent start = new Intent().putExtra("url", url).putExtra("title", "商户详情").putExtra("look", "look")
                .putExtra("name", "北京朝阳区快捷酒店1号").putExtra("address", "北京市朝阳区建设路10号")
                .putExtra("latitude", "39.9019").putExtra("longitude", "116.4686").putExtra("phone", "010-6000000");
        Web web = Robolectric.buildActivity(Web.class, start).setup().get();
        assertEquals("商户详情", text(web.getWindow().getDecorView(), R.id.tv_title));
        WebView page = web.findViewById(R.id.webview);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        View loading = web.findViewById(R.id.rl_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Robolectric's WebView does not really load pages, so onPageFinished is called by hand on
        // the screen's own WebViewClient to hide the overlay.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertEquals(View.GONE, loading.getVisibility());

        click(web, R.id.tv_web_route);
        Intent route = shadowOf(web).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("北京朝阳区快捷酒店1号", route.getStringExtra("name"));
        assertEquals("39.9019", route.getStringExtra("latitude"));

        // The same intent is reused with only the look extra changed, so the hidden route button
        // follows from that extra alone.
        start.putExtra("look", "unlook");
        Web plain = Robolectric.buildActivity(Web.class, start).setup().get();
        assertEquals(View.GONE, plain.findViewById(R.id.tv_web_route).getVisibility());
    }
}
