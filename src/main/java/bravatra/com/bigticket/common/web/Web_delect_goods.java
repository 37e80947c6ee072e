/*
 * Turns the parent Web_delect_save page into one that deletes a goods the user posted. onCreate
 * relabels the button 删除, and the overridden Delectsave posts to DELECT_GOODS. On success it
 * toasts, sets result code 2 and closes; otherwise it toasts and stays open.
 */
package bravatra.com.bigticket.common.web;

import android.os.Bundle;
import android.widget.TextView;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.common.ReturnMobile;
import bravatra.com.bigticket.common.Utiles;
import bravatra.com.bigticket.common.http.URL;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 我的货源详情: the page of a goods the user posted, whose button deletes it.
 */
public class Web_delect_goods extends Web_delect_save {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super builds the layout first, so tv_delect_save exists to be relabelled.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_delect_save)).setText("删除");
    }

    /** Posts the page url and the user's phone; "0" means deleted, and result code 2 says so. */
    @Override
    protected void Delectsave() {
        // The url extra names the goods to delete.
        OkHttpUtils.post().url(URL.DELECT_GOODS).addParams("url", getIntent().getStringExtra("url"))
                .addParams("phone", Utiles.getPhone(this)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Utiles.toast(Web_delect_goods.this, "服务器未连接");
            }

            @Override
            public void onResponse(String response, int id) {
                // An empty answer parses to null and, like any retMessage other than "0", is
                // treated as a failure.
                ReturnMobile bean = new Gson().fromJson(response, ReturnMobile.class);
                if (bean != null && "0".equals(bean.getRetMessage())) {
                    Utiles.toast(Web_delect_goods.this, "删除成功");
                    // The result is set before finish, so the activity that started this one
                    // receives code 2.
                    setResult(2);
                    finish();
                } else {
                    Utiles.toast(Web_delect_goods.this, "删除失败");
                }
            }
        });
    }
}
