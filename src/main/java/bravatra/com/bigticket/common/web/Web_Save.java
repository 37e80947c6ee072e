/*
 * Adds a 收藏 button to the Web page screen. It posts the page url, the user's phone as userid and
 * every goods field from the intent extras to ADD_SAVE, then toasts success or failure from the
 * answer.
 */
package bravatra.com.bigticket.common.web;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.common.ReturnMobile;
import bravatra.com.bigticket.common.Utiles;
import bravatra.com.bigticket.common.http.URL;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 货物详情: the goods page, with 收藏 that saves the goods in the extras to the user's favourites.
 */
public class Web_Save extends Web {
    /**
     * Each key is both the extra read from the intent and the form field sent, so callers must use
     * exactly these names.
     */
    private static final String[] GOODS = {"province", "city", "county", "time", "address", "provinces_MDD",
            "citys_MDD", "countys_MDD", "address_MDD", "headline", "content", "phone", "latitude", "longitude",
            "latitude_MM", "longitude_MM"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super sets the layout first, so tv_web_save can be found.
        super.onCreate(savedInstanceState);
        TextView save = (TextView) findViewById(R.id.tv_web_save);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(v -> save());
    }

    private void save() {
        PostFormBuilder post = OkHttpUtils.post().url(URL.ADD_SAVE)
                .addParams("url", getIntent().getStringExtra("url"))
                .addParams("userid", Utiles.getPhone(this));
        for (String key : GOODS) {
            post.addParams(key, getIntent().getStringExtra(key));
        }
        // Every tap posts again; the answer comes back on the callbacks below.
        post.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Utiles.toast(Web_Save.this, "服务器未连接");
            }

            @Override
            public void onResponse(String response, int id) {
                ReturnMobile bean = new Gson().fromJson(response, ReturnMobile.class);
                // An empty answer parses to null and counts as a failure, as does any retMessage
                // other than "0".
                Utiles.toast(Web_Save.this, bean != null && "0".equals(bean.getRetMessage()) ? "收藏成功" : "收藏失败");
            }
        });
    }
}
