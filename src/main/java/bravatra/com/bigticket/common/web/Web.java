/*
 * Shows the url extra in a WebView with JavaScript on, under the title extra, and keeps a loading
 * view over it until the page has finished. The route button appears only when the look extra
 * equals "look"; tapping it passes six place extras on to MapActivity unchanged.
 */
package bravatra.com.bigticket.common.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.common.map.MapActivity;

/**
 * 网页：打开 url，标题为 title。When the extra look is "look" it also offers the route to the place
 * in the extras address, name, distance, phone, latitude and longitude; "unlook" offers none.
 */
public class Web extends Activity implements View.OnClickListener {
    WebView webview;
    RelativeLayout loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);
        ImageView ivBack = (ImageView) findViewById(R.id.ic_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        // Calling equals on the literal also covers a missing extra; any value but look, unlook
        // included, leaves the button hidden.
        if ("look".equals(getIntent().getStringExtra("look"))) {
            TextView route = (TextView) findViewById(R.id.tv_web_route);
            route.setVisibility(View.VISIBLE);
            route.setOnClickListener(this);
        }
        loading = (RelativeLayout) findViewById(R.id.rl_loading);
        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // UTF-8 is the fallback for pages that name no encoding.
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        // The loading cover stays until the page has loaded.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished can run again on later loads, and hiding the cover again does no
                // harm.
                loading.setVisibility(View.GONE);
            }
        });
        // The client is set before loading, so the first page's finish is caught.
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.tv_web_route:
                Intent intent = new Intent(this, MapActivity.class);
                // Missing keys are copied as null, which MapActivity handles: no coordinates leads
                // to geocoding, and no distance leads to computing it.
                for (String key : new String[]{"address", "name", "distance", "phone", "latitude", "longitude"}) {
                    intent.putExtra(key, getIntent().getStringExtra(key));
                }
                startActivity(intent);
                break;
        }
    }
}
