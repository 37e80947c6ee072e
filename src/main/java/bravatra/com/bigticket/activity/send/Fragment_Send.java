/*
 * Collects a shipment posting (origin and destination regions, detail addresses, a start time, a
 * title and a description) and posts it to the server. The region rows open RegionSelection under
 * request codes 1 and 2. Each result fills the region fields and sends the region text to the
 * Baidu geocoder, whose callback stores the coordinates in the start or end pair chosen by num.
 * Tapping submit copies the text fields, marks a pending submit and asks the server whether the
 * account is disabled. Validation and the final post run only when that reply is not "disabled"
 * and a submit is pending. The time field opens a date-and-time dialog that writes both the field
 * and time.
 */
package bravatra.com.bigticket.activity.send;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.common.ReturnMobile;
import bravatra.com.bigticket.common.Utiles;
import bravatra.com.bigticket.common.address.RegionSelection;
import bravatra.com.bigticket.common.http.URL;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Calendar;

import okhttp3.Call;

/**
 * 发货
 */

public class Fragment_Send extends Fragment implements View.OnClickListener, View.OnTouchListener, OnGetGeoCoderResultListener {

    private RelativeLayout rl_send;
    private RelativeLayout rl_end;
    private TextView tv_send, tv_end;
    private TextView tv_submit;//提交
    private EditText ed_startTime;
    private EditText ed_StAddress_Details, ed_EdAddress_Details, ed_details, ed_content;
    private TextView tv_phone_send;
    /**
     * Shared by both region rows. Only its target class is set before each launch; the request
     * code passed with it tells onActivityResult which end to fill.
     */
    Intent intent = new Intent();

    /**
     * Origin region parts from RegionSelection. While province_start is empty, the account-check
     * callback refuses to submit.
     */
    private String province_start = "";//省份
    private String city_start = "";
    private String county_start = "";
    /**
     * Filled by geocode results. They stay 0.0 until a result arrives, and are then sent as "0.0".
     */
    double lat_start, lng_start, lat_end, lng_end;//坐标


    /**
     * Submission values: address, address_MDD, headline, content and phone are copied from the
     * views by init() at submit time. time is set by the time dialog, and the *_MDD region parts
     * by the destination selection.
     */
    private String address = "";
    private String time = "";
    private String provinces_MDD = "";
    private String citys_MDD = "";
    private String countys_MDD = "";
    private String address_MDD = "";
    private String headline = "";
    private String content = "";
    private String phone = "";

    private View view;
    private GeoCoder geoCoder;

    // 定位相关
    private LocationClient mLocationClient;
    private BDLocationListener mLocationListener;
    private MyLocationConfiguration.LocationMode mLocationMode;
    /**
     * Scopes each geocode request. It is set by whichever region was picked last, and gotoSearch
     * does nothing while it is empty.
     */
    String Cityname;


    /**
     * 判断是否禁用
     */
    public boolean jinyonged = false;
    /**
     * Work deferred until the account check answers: ACTION_SUBMIT means run the submission, 0
     * means nothing is waiting. onResume also runs the check, and with 0 pending it only refreshes
     * jinyonged.
     */
    int pendingAction = 0;
    private static final int ACTION_SUBMIT = 1;

    public static Fragment_Send getInstance() {
        Fragment_Send fragment = new Fragment_Send();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a recreated view hierarchy reuses it and the
        // SDK, location and geocoder setup below runs once per fragment instance.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment__send, container, false);
        //隐藏软键盘
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Initializes the Baidu SDK with the application context before the location client and
        // geocoder below are created.
        SDKInitializer.initialize(getActivity().getApplicationContext());

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        //当前位置定位
        Location();

        //地址简易查询相关
        geoCoder = GeoCoder.newInstance();
        // Results of geocode requests arrive in onGetGeoCodeResult on this fragment.
        geoCoder.setOnGetGeoCodeResultListener(this);
        initview();
        return view;
    }

    private void initview() {
        rl_send = (RelativeLayout) view.findViewById(R.id.relative_send_goods);
        rl_end = (RelativeLayout) view.findViewById(R.id.relative_end_goods);
        tv_send = (TextView) view.findViewById(R.id.text_send_goods);
        tv_end = (TextView) view.findViewById(R.id.text_end_goods);
        ed_startTime = (EditText) view.findViewById(R.id.ed_startTime);
        ed_startTime.setCursorVisible(false);//屏蔽光标
        ed_StAddress_Details = (EditText) view.findViewById(R.id.ed_StAddress_Detaisl);
        ed_EdAddress_Details = (EditText) view.findViewById(R.id.ed_EdAddress_Detials);
        tv_submit = (TextView) view.findViewById(R.id.text_submit_find);
        ed_content = (EditText) view.findViewById(R.id.ed_content);
        ed_details = (EditText) view.findViewById(R.id.ed_details_Send);
        tv_phone_send = (TextView) view.findViewById(R.id.text_phone_send);
        // Shows the stored phone number; the same value is sent as phone on submit.
        tv_phone_send.setText(Utiles.getPhone(getActivity()));

        // The touch listener opens the time dialog when the field is pressed.
        ed_startTime.setOnTouchListener(this);
        ed_startTime.setOnClickListener(this);
        rl_send.setOnClickListener(this);
        rl_end.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }


    /**
     * Geocodes a free-text address within Cityname. With no city it returns silently; with a city
     * but an empty address it shows a prompt. onActivityResult passes province, city and district
     * joined without spaces.
     */
    private void gotoSearch(String address) {
        if (!TextUtils.isEmpty(Cityname)) {
            if (!TextUtils.isEmpty(address)) {
                geoCoder.geocode(new GeoCodeOption().city(Cityname).address(address));
            } else {
                Utiles.toast(getActivity(), "请输入要搜索的位置");
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the disabled flag each time the fragment resumes; a pending action is also
        // handled by that reply.
        jinyong();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the geocoder created in onCreateView.
        geoCoder.destroy();
    }

    /**
     * 是否被禁用
     */
    private void jinyong() {
        // Posts the user's phone to the account-state endpoint. A retMessage of "1" means
        // disabled: the flag is set and any pending submit is dropped. Any other reply clears the
        // flag. If a submit is pending, it checks that origin province, destination province and
        // title are non-empty before calling Submit, then resets pendingAction to 0.
        OkHttpUtils
                .post()
                .url(URL.YZ_STATE)
                .addParams("phone", Utiles.getPhone(getActivity()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed check also cancels a pending submit.
                        Utiles.toast(getActivity(), "发布失败");
                        pendingAction = 0;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ReturnMobile mobile = new Gson().fromJson(response, ReturnMobile.class);
                        if (mobile != null) {
                            if ("1".equals(mobile.getRetMessage())) {
                                jinyonged = true;
                                Utiles.toast(getActivity(), "对不起，您的账号已经被禁用");
                                pendingAction = 0;
                            } else {
                                jinyonged = false;
                                switch (pendingAction) {
                                    case ACTION_SUBMIT:
                                        // The title is read live from ed_content, while the
                                        // province checks use the values stored from region
                                        // selection.
                                        if (province_start.equals("") ||
                                                provinces_MDD.equals("") ||
                                                ed_content.getText().toString().equals("")) {
                                            Utiles.toast(getActivity(), "亲，您填写的资料不完整");
                                        } else {
                                            Submit();
                                        }
                                        pendingAction = 0;
                                        break;
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Request codes 1 and 2 tell origin and destination apart in onActivityResult.
        switch (v.getId()) {
            case R.id.relative_send_goods:
                intent.setClass(getActivity(), RegionSelection.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.ed_startTime:
                ed_startTime.setCursorVisible(true);//点击输入框时显示光标
                break;
            case R.id.relative_end_goods:
                intent.setClass(getActivity(), RegionSelection.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.text_submit_find:
                // Copies the text fields first, so Submit sends what was on screen at the tap,
                // then defers the post until the account check replies.
                init();
                pendingAction = ACTION_SUBMIT;
                jinyong();
                break;

        }
    }

    private void init() {
        address = ed_StAddress_Details.getText().toString();
        address_MDD = ed_EdAddress_Details.getText().toString();
        headline = ed_content.getText().toString();
        content = ed_details.getText().toString();
        phone = Utiles.getPhone(getActivity());
    }

    /**
     * Creates a Baidu location client with the registered listener, set to bd09ll coordinates with
     * GPS enabled.
     */
    private void Location() {
        mLocationMode = MyLocationConfiguration.LocationMode.NORMAL;//地图定位模式常规
        mLocationClient = new LocationClient(getActivity().getApplicationContext());
        mLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mLocationListener);//注册定位监听接口

        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setOpenGps(true); // 打开gps
        mLocationClient.setLocOption(option);
    }

    /**
     * Turns each reported BDLocation into a MyLocationData, with its radius as accuracy plus its
     * longitude and latitude.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            //定义并赋值我的位置data
            MyLocationData data = new MyLocationData.Builder().accuracy(bdLocation.getRadius())
                    .longitude(bdLocation.getLongitude())
                    .latitude(bdLocation.getLatitude()).build();
        }

        @Override
        public void onReceivePoi(BDLocation bdLocation) {

            Log.i("", "");
        }
    }

    /**
     * 地址转坐标实现
     */


    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // A null or failed result keeps the previous coordinates and only shows a toast.
        if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(getActivity(), "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        // num records which selection sent the request: 1 writes the start pair and 2 the end
        // pair. Any other value, such as the initial 0, stores nothing.
        if (num == 1) {
            lat_start = geoCodeResult.getLocation().latitude;
            lng_start = geoCodeResult.getLocation().longitude;
            Log.i("坐标", "lat_stat" + lat_start + "lng" + lng_start);
        } else if (num == 2) {
            lat_end = geoCodeResult.getLocation().latitude;
            lng_end = geoCodeResult.getLocation().longitude;
            Log.i("坐标", "lat_stat" + lat_end + "lng" + lng_end);
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        Log.i("zyiuai==", "sfsfwhfe");
    }


    /**
     * 提交发货信息
     */

    private void Submit() {
        // Sends every stored field plus both coordinate pairs as form parameters. Doubles are
        // formatted with String.valueOf, so a pair that was never geocoded goes out as "0.0".
        OkHttpUtils.post()
                .url(URL.SEND_GOODS)
                .addParams("province", province_start)
                .addParams("city", city_start)
                .addParams("county", county_start)
                .addParams("time", time)
                .addParams("address", address)
                .addParams("provinces_MDD", provinces_MDD)
                .addParams("citys_MDD", citys_MDD)
                .addParams("countys_MDD", countys_MDD)
                .addParams("address_MDD", address_MDD)
                .addParams("headline", headline)
                .addParams("content", content)
                .addParams("phone", phone)
                .addParams("latitude", String.valueOf(lat_start))
                .addParams("longitude", String.valueOf(lng_start))
                .addParams("latitude_MM", String.valueOf(lat_end))
                .addParams("longitude_MM", String.valueOf(lng_end))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The callback can run after the fragment is detached, when getActivity()
                        // returns null; the toast is then skipped.
                        if (getActivity() == null) {
                            return;
                        }
                        Utiles.toast(getActivity(), "发货提交失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) {
                            return;
                        }
                        ReturnMobile mobile = new Gson().fromJson(response, ReturnMobile.class);
                        if (mobile != null) {
                            // "0" is success and closes the hosting activity, "-1" shows a failure
                            // toast, and any other code shows nothing.
                            if ("0".equals(mobile.getRetMessage())) {
                                Utiles.toast(getActivity(), "发货提交成功");
                                getActivity().finish();
                            } else if ("-1".equals(mobile.getRetMessage())) {
                                Utiles.toast(getActivity(), "发货提交失败");
                            }
                        }
                    }
                });

    }

    /**
     * Which end the latest geocode request belongs to; read by onGetGeoCodeResult.
     */
    int num = 0;

    /**
     * 接收省市区
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; a non-null data intent is enough to apply the selection.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    // The Provice, City and District extras fill the label (space-separated), the
                    // origin fields and Cityname. For example, parts A, B and C show "A B C" and
                    // are geocoded as "ABC".
                    tv_send.setText(data.getStringExtra("Provice") + " " + data.getStringExtra("City") + " " + data.getStringExtra("District"));
                    province_start = data.getStringExtra("Provice");
                    city_start = data.getStringExtra("City");
                    county_start = data.getStringExtra("District");
                    Cityname = data.getStringExtra("City");
                    /**
                     * 根据地址得到经纬度
                     */
                    gotoSearch(data.getStringExtra("Provice") + data.getStringExtra("City") + data.getStringExtra("District"));
                    // Assigned right after the geocode request is issued; the result callback
                    // reads it to pick the pair.
                    num = 1;
                }
                break;
            case 2:
                if (data != null) {
                    tv_end.setText(data.getStringExtra("Provice") + " " + data.getStringExtra("City") + " " + data.getStringExtra("District"));
                    provinces_MDD = data.getStringExtra("Provice");
                    citys_MDD = data.getStringExtra("City");
                    countys_MDD = data.getStringExtra("District");
                    Cityname = data.getStringExtra("City");
                    gotoSearch(data.getStringExtra("Provice") + data.getStringExtra("City") + data.getStringExtra("District"));
                    num = 2;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 时间对话框
     */

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN opens the dialog. The method returns true for every event, so each
        // touch on the field is consumed here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final DatePicker datePicker;
            final TimePicker timePicker;
            View view = View.inflate(getActivity(), R.layout.date_time_dialog, null);
            datePicker = (DatePicker) view.findViewById(R.id.date_picker);
            timePicker = (TimePicker) view.findViewById(R.id.time_picker);
            builder.setView(view);
            // Both pickers start at the current date and time, with the time picker in 24-hour
            // mode.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH), null);
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
            switch (v.getId()) {
                case R.id.ed_startTime:
                    // The event is forwarded while the input type is TYPE_NULL, so the field
                    // handles the touch without the soft keyboard. The original type is then
                    // restored and the cursor moved to the end.
                    int inType = ed_startTime.getInputType();
                    ed_startTime.setInputType(InputType.TYPE_NULL);
                    ed_startTime.onTouchEvent(event);
                    ed_startTime.setInputType(inType);
                    ed_startTime.setSelection(ed_startTime.getText().length());
                    builder.setTitle("选取起始时间");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StringBuffer sb = new StringBuffer();
                            // DatePicker months are zero-based, hence getMonth()+1. Month, day and
                            // minute are padded to two digits, but the hour is not: month index 2,
                            // day 7, hour 9 and minute 5 give "-03-07  9:05" after the year.
                            sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                            sb.append("  ");
                            sb.append(timePicker.getCurrentHour())
                                    .append(":").append(String.format("%02d", timePicker.getCurrentMinute()));
                            // 为时间框设置值
                            ed_startTime.setText(sb);
                            // time holds the same text that is sent as the time parameter on
                            // submit; it stays empty if the dialog is never confirmed.
                            time = sb + "";
                            dialog.cancel();
                        }
                    });
                    break;
            }
            Dialog dialog = builder.create();
            dialog.show();
        }
        return true;
    }
}
