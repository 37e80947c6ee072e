/*
 * Shows a two-tab shipping screen, keeps the device's Baidu location up to date, and asks the
 * server whether the account for the stored phone number is disabled. onCreate sets up the title
 * bar, attaches the two fragments to the tab layout and builds the location client. onStart then
 * starts that client and onDestroy stops it. Each location fix is copied into static fields here
 * and in Application. The status check in jinyong runs on every resume and again when the
 * nearby-vehicles label is tapped, and the shared nextAction field tells the response handler
 * whether to open MarkerClusterFind afterwards.
 */
package bravatra.com.bigticket.activity.send;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.activity.find.MarkerClusterFind;
import bravatra.com.bigticket.common.Application;
import bravatra.com.bigticket.common.ReturnMobile;
import bravatra.com.bigticket.common.TabEntity;
import bravatra.com.bigticket.common.Utiles;
import bravatra.com.bigticket.common.http.URL;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class SendAty extends FragmentActivity implements View.OnClickListener {
    private Context context;
    private ImageView ic_back;
    CommonTabLayout tab;
    private String[] mTitle = {"我要发货", "我的货源"};
    private TextView tv_right;
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private ArrayList<CustomTabEntity> mTabs = new ArrayList<CustomTabEntity>();
    private TextView tv_title;
    private LocationClient mLocationClient;
    private BDLocationListener mLocationListener;
    private MyLocationConfiguration.LocationMode mLocationMode;
    /**
     * Latest fix from MyLocationListener, overwritten on every location callback; both values stay
     * 0.0 until the first fix arrives.
     */
    public static double search_mLatitude;
    public static double search_mLongtitude;
    /**
     * Result of the last successful status check: true when retMessage was "1" and false for any
     * other value. A failed request leaves it unchanged.
     */
    public boolean jinyonged = false;
    /**
     * 0 means nothing is pending; 1 means the next successful check that finds the account enabled
     * opens MarkerClusterFind.
     */
    int nextAction = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);
        context = this;
        inittitle();
        initview();
        // Location() must run here, before onStart, because onStart and onDestroy call
        // mLocationClient without a null check.
        Location();
    }

    /**
     * title栏
     */
    private void inittitle() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        ic_back= (ImageView) findViewById(R.id.ic_back);
        tv_title.setText("发货");
        tv_right = (TextView) findViewById(R.id.tv_Title_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("附近车辆");
        tv_right.setOnClickListener(this);
        ic_back.setVisibility(View.VISIBLE);
        ic_back.setOnClickListener(this);
    }

    /**
     * 加载TabLayout
     */
    private void initview() {
        tab = (CommonTabLayout) findViewById(R.id.tab);
        // The fragment order must match mTitle, since the tab layout pairs tab i with
        // mFragments.get(i).
        mFragments.add(Fragment_Send.getInstance());
        mFragments.add(Fragment_mygoods.getInstance());
        for (int i = 0; i < mTitle.length; i++) {
            mTabs.add(new TabEntity(mTitle[i], 0, 0));
        }
        // When a tab is selected, the tab layout swaps the matching fragment into
        // R.id.tab_content1 through this activity's fragment manager.
        tab.setTabData(mTabs, this, R.id.tab_content1, mFragments);
    }

    /**
     * 定位
     */
    private void Location() {
        mLocationMode = MyLocationConfiguration.LocationMode.NORMAL;
        mLocationClient = new LocationClient(context.getApplicationContext());
        mLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mLocationListener);
        LocationClientOption option = new LocationClientOption();
        // bd09ll requests latitude and longitude in Baidu's own coordinate system, so the values
        // stored from each fix are in that system.
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);

    }
    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs each time the screen becomes visible, so this guard keeps a return from the
        // background from starting the client a second time.
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is stopped only here, so fixes keep arriving while the activity sits in the
        // background.
        mLocationClient.stop();
    }
    @Override
    public void onResume() {
        super.onResume();
        // With nextAction at 0, this check only refreshes jinyonged and may show the
        // disabled-account toast.
        jinyong();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.tv_Title_right://跳转至附近车辆
                // Navigation waits for the server check. The flag is read in onResponse and
                // cleared once the nearby-vehicles screen has started, or when the check fails or
                // finds the account disabled, so no later check opens that screen unasked.
                nextAction = 1;
                jinyong();
                break;
        }

    }
    private void jinyong() {
        OkHttpUtils
                .post()
                .url(URL.YZ_STATE)
                .addParams("phone", Utiles.getPhone(context))
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request drops any pending navigation and leaves jinyonged as it
                        // was.
                        nextAction = 0;
                    }

                    @Override
                    public void onResponse(String json, int id) {
                        ReturnMobile mobile = new Gson().fromJson(json,
                                ReturnMobile.class);
                        if (mobile != null) {
                            // For example, retMessage "0" with nextAction 1 takes the else branch,
                            // opens MarkerClusterFind and resets nextAction to 0. A value of "1"
                            // shows the toast and cancels the navigation instead. A null parsed
                            // object changes nothing.
                            if ("1".equals(mobile.getRetMessage())) {
                                jinyonged = true;
                                Utiles.toast(context, "对不起，您的额账号已经被禁用");
                                nextAction = 0;
                            } else {
                                jinyonged = false;
                                switch (nextAction) {
                                    case 1:
                                        Intent intent = new Intent();
                                        intent.setClass(SendAty.this, MarkerClusterFind.class);
                                        SendAty.this.startActivity(intent);
                                        nextAction = 0;
                                        break;
                                }
                            }
                        }
                    }
                });
    }
    /**
     * MyLocationLisenter定位
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceivePoi(BDLocation arg0) {
        }

        @Override
        public void onReceiveLocation(BDLocation location) {

            MyLocationData data = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .longitude(location.getLongitude())
                    .latitude(location.getLatitude())
                    .build();
            // The fix is also copied into Application's static location_lat and location_lon, so
            // code outside this activity can read the last known position.
            search_mLatitude = location.getLatitude();
            search_mLongtitude = location.getLongitude();
            Application.location_lat=search_mLatitude;
            Application.location_lon=search_mLongtitude;

        }
    }
}
