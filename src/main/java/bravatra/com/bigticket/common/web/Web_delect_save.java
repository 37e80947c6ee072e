/*
 * Shows the web page named by the "url" intent extra in a WebView, with the "title" extra as its
 * heading, and hides a loading overlay once the page finishes loading. The delete button posts
 * that same url and the phone number from Utiles.getPhone to URL.DELECT_SAVE. A reply whose
 * retMessage is "0" sets result code 2 and closes the screen so the caller can react. Any other
 * reply or a network error only shows a toast, and the back icon just finishes the activity.
 */
package bravatra.com.bigticket.common.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.common.ReturnMobile;
import bravatra.com.bigticket.common.Utiles;
import bravatra.com.bigticket.common.http.URL;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class Web_delect_save extends Activity implements View.OnClickListener {
    WebView webview;
    RelativeLayout loading;
    ImageView ivBack;
    TextView title;
    String title1;
    Bitmap bitmap;
    private TextView tv_delect;
    private WebChromeClient chromeClient = null;
    /**
     * myView and myCallBack hold the custom view the page last asked to show and its callback;
     * MyChromeClient treats a non-null myView as "one is already showing".
     */
    private View myView = null;
    private android.webkit.WebChromeClient.CustomViewCallback myCallBack = null;
    public static boolean isaddgold = false;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_delect_save);
        title = (TextView) findViewById(R.id.tv_title);
        title.setVisibility(View.VISIBLE);
        ivBack = (ImageView) findViewById(R.id.ic_back);
        ivBack.setOnClickListener(this);
        loading = (RelativeLayout) findViewById(R.id.rl_loading_delect);
        webview = (WebView) findViewById(R.id.webview_delect);
        tv_delect = (TextView) findViewById(R.id.tv_delect_save);
        tv_delect.setOnClickListener(this);
        title.setText(getIntent().getStringExtra("title"));

        bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.logo_logo);
        title1 = getIntent().getStringExtra("title");
        ivBack.setVisibility(View.VISIBLE);

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);

        // getDir creates the "database" folder under app-private storage if it is missing, giving
        // the geolocation database a writable path owned by this app.
        String dir = this.getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        webview.getSettings().setGeolocationDatabasePath(dir);
        webview.getSettings().setGeolocationEnabled(true);

        webview.getSettings().setDatabaseEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);

        webview.setWebViewClient(new WebViewClient());
        MyChromeClient chromeClient = new MyChromeClient();
        webview.setWebChromeClient(chromeClient);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        // The suffix is added to the default agent instead of replacing it, so pages still receive
        // the normal WebView agent with " Rong/2.0" at the end.
        String USER_AGENT_STRING = webview.getSettings().getUserAgentString() + " Rong/2.0";
        webview.getSettings().setUserAgentString(USER_AGENT_STRING);
        webview.getSettings().setSupportZoom(false);
        webview.loadUrl(getIntent().getStringExtra("url"));
        /**
         * 恢复webview状态
         */
        if (savedInstanceState != null) {
            // savedInstanceState is non-null only when the activity is being recreated, so a first
            // launch relies solely on the loadUrl call above.
            webview.restoreState(savedInstanceState);
        }
        // This client replaces the plain one set earlier, and only this one takes effect. The
        // loading overlay therefore stays visible until the first page finishes, and every later
        // navigation hides it again.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loading.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Accepts at most one custom view at a time. The view and its callback are stored in the
     * activity's fields rather than in this client.
     */
    public class MyChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // If a view is already held, the new callback is told at once that its view is hidden,
            // so the page does not wait on a second view that will never be shown.
            if (myView != null) {
                callback.onCustomViewHidden();
                return;
            }
            myView = view;
            myCallBack = callback;
        }
    }

    @Override
    public void onClick(View view) {
        // The cases match the ids wired in onCreate: back closes the screen, and the delete label
        // sends the removal request.
        switch (view.getId()) {
            case R.id.ic_back:
                this.finish();
                break;
            case R.id.tv_delect_save:
                Delectsave();
                break;

        }
    }

    /**
     * Sends the url this page was opened with, not the WebView's current url, so following links
     * inside the page does not change what is removed.
     */
    protected void Delectsave() {
        OkHttpUtils.post().url(URL.DELECT_SAVE).addParams("url", getIntent().getStringExtra("url"))
                .addParams("userid", Utiles.getPhone(this)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Utiles.toast(Web_delect_save.this, "服务器未连接");
            }

            @Override
            public void onResponse(String response, int id) {
                // Gson returns null for an empty body, in which case no toast appears and the
                // screen stays open.
                ReturnMobile bean = new Gson().fromJson(response, ReturnMobile.class);
                if (bean != null) {
                    if (bean.getRetMessage().equals("0")) {
                        Utiles.toast(Web_delect_save.this, "取消成功");
                        // setResult comes before finish so the starting activity receives
                        // resultCode 2 in its onActivityResult.
                        setResult(2);
                        finish();
                    } else {
                        Utiles.toast(Web_delect_save.this, "取消收藏失败");
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 0:
                break;
            case 1:
                break;
        }
    }
}
