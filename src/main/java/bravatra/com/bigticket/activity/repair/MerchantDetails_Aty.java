/*
 * Shows a merchant detail screen with three tappable views, all handled by one onClick switch on
 * the view id. Back closes the screen. The phone view dials a fixed number at once. The route view
 * opens the map screen with a fixed address in the "address" extra.
 */
package bravatra.com.bigticket.activity.repair;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.common.map.MapActivity;

/**
 * 特色商家详情
 */
public class MerchantDetails_Aty extends Activity implements View.OnClickListener {

    private Context context;
    private ImageView ic_back;
    private TextView tv_title, tv_phone, tv_LookRoute;
    /**
     * The route tap reuses this Intent, changing only the fields it sets. The call tap starts from
     * a new one, so the route's screen does not stay on it.
     */
    Intent intent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_details);
        context = this;
        initview();

    }

    private void initview() {
        ic_back = (ImageView) findViewById(R.id.ic_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_phone = (TextView) findViewById(R.id.tv_phone_merchant);
        tv_LookRoute = (TextView) findViewById(R.id.tv_lookRoute_details);
        ic_back.setVisibility(View.VISIBLE);
        tv_title.setText("商户详情");
        ic_back.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        tv_LookRoute.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_phone_merchant:
                // ACTION_CALL places the call without a dialer confirmation step, which needs the
                // CALL_PHONE permission. After this line the field holds the call Intent, so a
                // later route tap reuses it with the call action and tel: data still set.
                intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + "123456789"));
                startActivity(intent);
                break;
            case R.id.tv_lookRoute_details:

                // setClass makes the Intent explicit, so MapActivity is started whatever action or
                // data is already on it.
                intent.setClass(context, MapActivity.class);
                intent.putExtra("address", "河北省石家庄市纪念碑");
                startActivity(intent);


                break;
            case R.id.ic_back:
                finish();

                break;
        }
    }
}
