/*
 * Shows nearby lodging and can read the entries aloud. onCreate sets up a Baidu LocationClient,
 * the title bar, the row click handler and an iFlytek speech synthesizer, and onStart starts
 * location. Each location fix stores the coordinates in static fields and in Application, then
 * posts them to the server, whose answer refills the list and installs a new adapter. Tapping a
 * row opens MapActivity with that entry's details, and the map icon opens MarkerClusterDemo with
 * the current position. For reading aloud, the field i indexes the entry being spoken, and each
 * completed utterance moves i on and speaks the next entry until the list ends.
 */
package bravatra.com.bigticket.activity.hotel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.adapter.hotel.Adapter_Hotel;
import bravatra.com.bigticket.common.Application;
import bravatra.com.bigticket.common.ReturnMobile;
import bravatra.com.bigticket.common.Utiles;
import bravatra.com.bigticket.common.http.URL;
import bravatra.com.bigticket.common.map.MapActivity;
import bravatra.com.bigticket.moudle.hotel.Mobile_Hotel;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class HotelAty extends Activity implements View.OnClickListener {

    /**
     * Backing list for the adapter; getList clears and refills it in the same order as listmobile,
     * so adapter positions and listmobile indexes match.
     */
    private List<Mobile_Hotel> list = new ArrayList<Mobile_Hotel>();
    private Context context;
    private ListView listview;
    private Adapter_Hotel adapter;
    private ImageView ic_back, ic_map;
    private TextView tv_title;
    /**
     * Written on each location fix and read by getList, the click handlers and speech; both are
     * 0.0 before the first fix, and being static they keep the last fix across instances of this
     * activity.
     */
    public static double search_mLatitude;
    public static double search_mLongtitude;
    private BDLocationListener mLocationListener;
    private MyLocationConfiguration.LocationMode mLocationMode;
    private LocationClient mLocationClient;
    /**
     * Last list parsed from the server; it is null until the first response parses, and both the
     * row clicks and speech index into it.
     */
    private List<Mobile_Hotel> listmobile;
    private TextView tv_voice;
    SpeechSynthesizer mTts = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel);
        context = this;
        // Location must run first because onStart calls mLocationClient, and inittitle must run
        // before initview because initview uses the listview that inittitle finds.
        Location();
        inittitle();
        initview();

        // 初始化合成对象
        SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
        // The utility must be created before the synthesizer that startHeCheng and the listener
        // use.
        mTts = SpeechSynthesizer.createSynthesizer(context, null);
    }

    private void inittitle() {
        ic_back = (ImageView) findViewById(R.id.ic_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ic_map = (ImageView) findViewById(R.id.ic_map);
        listview = (ListView) findViewById(R.id.listview_hotel);
        ic_back.setVisibility(View.VISIBLE);
        tv_title.setText("附近住宿");
        ic_map.setVisibility(View.VISIBLE);
        ic_map.setImageResource(R.mipmap.bank_map);
        tv_voice = (TextView) findViewById(R.id.text_voice_right);
        tv_voice.setVisibility(View.VISIBLE);
        tv_voice.setOnClickListener(this);
        ic_back.setOnClickListener(this);
        ic_map.setOnClickListener(this);
    }

    private void initview() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // Uses the row position as an index into listmobile, which matches the adapter
                // order because list is filled from it.
                double metres = Utiles.Distance(listmobile.get(i).getLatitude(),
                        listmobile.get(i).getLongitude(), search_mLatitude, search_mLongtitude);
                String distance = Utiles.Decimal2(metres);
                if (listmobile != null) {
                    intent.putExtra("address", listmobile.get(i).getAddress());
                    intent.putExtra("name", listmobile.get(i).getName());
                    intent.putExtra("distance", distance);
                    intent.putExtra("phone", listmobile.get(i).getLinkphone());
                    intent.putExtra("latitude", listmobile.get(i).getLatitude());
                    intent.putExtra("longitude",listmobile.get(i).getLongitude());
                } else {
                    intent.putExtra("address", "河北省石家庄市解放广场");
                }
                intent.setClass(HotelAty.this, MapActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts the current position and replaces the list with the server's hotels. An answer that is
     * not JSON, a null data field or a null parse leaves the old list in place, and a network error
     * only shows a toast.
     */
    private void getList() {
        OkHttpUtils.post().url(URL.ADDRESS)

                .addParams("latitude", String.valueOf(search_mLatitude))
                .addParams("longitude", String.valueOf(search_mLongtitude))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utiles.toast(context, "服务器未连接");
                        Log.e("日志住宿", "Exception====" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        ReturnMobile mobile = ReturnMobile.fromJson(response);
                        if (mobile != null && mobile.getData() != null) {
                            // The data field is serialized back to JSON and parsed with a
                            // TypeToken, so whatever object getData returns becomes a typed
                            // List<Mobile_Hotel>.
                            listmobile = new Gson().fromJson(new Gson().toJson(mobile.getData()), new TypeToken<List<Mobile_Hotel>>() {
                            }.getType());
                            if (listmobile != null) {
                                list.clear();
                                list.addAll(listmobile);
                                adapter = new Adapter_Hotel(context, list);
                                listview.setAdapter(adapter);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, but the client is stopped only in
        // onDestroy, so this check avoids calling start on a running client.
        if (!mLocationClient.isStarted())
            mLocationClient.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any synthesis in progress, through the listener's onSpeakPaused, so speech does
        // not outlive the screen, then releases the engine and the location client.
        mSynListener.onSpeakPaused();
        mTts.destroy();
        mLocationClient.stop();
    }

    private void Location() {
        //地图定位
        mLocationMode = MyLocationConfiguration.LocationMode.NORMAL;
        mLocationClient = new LocationClient(context.getApplicationContext());
        mLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mLocationListener);
        LocationClientOption option = new LocationClientOption();
        // 设置坐标类型
        option.setCoorType("bd09ll");
        // 打开Gps
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
    }

    /**
     * Every fix updates the static fields and Application, then calls getList, so each fix sends a
     * new request and rebuilds the list.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            MyLocationData data = new MyLocationData.Builder()
                    //必须设置定位数据的精度信息，单位：米
                    .accuracy(bdLocation.getRadius())
                    .longitude(bdLocation.getLongitude())
                    .latitude(bdLocation.getLatitude())
                    .build();
            Application.meaddres = bdLocation.getAddrStr();
            search_mLatitude = bdLocation.getLatitude();
            search_mLongtitude = bdLocation.getLongitude();
            Application.location_lat=search_mLatitude;
            Application.location_lon=search_mLongtitude;
            // Called only after the coordinates above are stored, because getList posts them.
            getList();
        }

        @Override
        public void onReceivePoi(BDLocation bdLocation) {
        }

    }

    //语音合成
    private void startHeCheng(String recordResult) {
        // 清空参数
        mTts.setParameter("params", null);
        // 根据合成引擎设置相应参数
        mTts.setParameter("engine_type", "cloud");
        // 设置在线合成发音人
        mTts.setParameter("voice_name", "xiaoyan");
        //设置合成语速
        mTts.setParameter("speed", "50");
        //设置合成音调
        mTts.setParameter("pitch", "50");
        //设置合成音量
        mTts.setParameter("volume", "80");

        //设置播放器音频流类型
        mTts.setParameter("stream_type", "3");
        // 设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");

        // Any code but SUCCESS means speaking did not start. A missing component gets its own
        // message, and every other code is shown as it is.
        int code = mTts.startSpeaking(recordResult, mSynListener);
        if (code != ErrorCode.SUCCESS) {
            if (code == ErrorCode.ERROR_COMPONENT_NOT_INSTALLED) {
                Toast.makeText(context, "语音组件未安装", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "语音合成失败,错误码: " + code, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked view among the three listeners that inittitle
        // registers.
        switch (view.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.ic_map:
                Intent intent = new Intent();
                // MarkerClusterDemo receives the longitude under the key longtitude, while
                // MapActivity gets it under longitude, so a receiver must read the matching key.
                intent.putExtra("type", 4);
                intent.putExtra("latitude", search_mLatitude);
                intent.putExtra("longtitude", search_mLongtitude);
                intent.setClass(context, MarkerClusterDemo.class);
                startActivity(intent);
                break;
            case R.id.text_voice_right:
                // Turning reading on speaks entry i. That is 0 on first use, but stopping does not
                // reset i, so the next start resumes from the entry left off. With no list loaded,
                // the flag and label still switch on and nothing is spoken.
                if (!voice) {
                    tv_voice.setText("关闭");
                    voice = true;
                    if (listmobile != null && i < listmobile.size()) {
                        // parseDouble throws NumberFormatException when the server's latitude or
                        // longitude is not numeric text.
                        double latitude = Double.parseDouble(listmobile.get(i).getLatitude());
                        double longtitude = Double.parseDouble(listmobile.get(i).getLongitude());
                        LatLng p1 = new LatLng(latitude, longtitude);
                        LatLng p2 = new LatLng(search_mLatitude, search_mLongtitude);
                        double metres = DistanceUtil.getDistance(p1, p2);
                        // Converts metres to kilometres with two decimals, for example 2560 m
                        // gives "2.56". String.format uses the default locale, so some locales
                        // write a comma.
                        String distance = String.format("%.2f", metres / 1000);
                        // Entry numbers are 1-based for the listener, so i = 0 is read as 第1条.
                        startHeCheng("第" + (i + 1) + "条" + listmobile.get(i).getName() + "地址" + listmobile.get(i).getAddress() + " 距离" + distance + "公里");
                    }

                } else {
                    // Turning off calls the listener's onSpeakPaused, which stops the synthesizer.
                    // i keeps its value.
                    voice = false;
                    tv_voice.setText("语音");
                    mSynListener.onSpeakPaused();
                }
                break;
        }
    }

    /**
     * Index of the entry being spoken, shared by onClick and onCompleted. It is reset to 0 only
     * after the last entry finishes.
     */
    int i = 0;
    //语音合成回调
    private SynthesizerListener mSynListener = new SynthesizerListener() {
        //开始播放
        public void onSpeakBegin() {
        }

        //缓冲进度
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
        }

        //播放进度
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        //暂停播放
        public void onSpeakPaused() {
            // Stops speech instead of only reporting a pause, and onDestroy and the voice button
            // call it directly to halt reading.
            mTts.stopSpeaking();
        }

        //恢复播放回调
        public void onSpeakResumed() {
            // Only shows a short notice that playback resumed.
            Toast.makeText(context,"恢复播放",Toast.LENGTH_SHORT).show();
        }

        //会话结束回调接口，没有错误时，error为null
        public void onCompleted(SpeechError error) {
            // Each finished utterance advances to the next entry until the last one, then the
            // button label, flag and index are reset. error is not checked, so a failed entry still
            // advances.
            if (i < listmobile.size() - 1) {
                // For example, with 3 entries, finishing entry 0 sets i to 1 and speaks 第2条. After
                // entry 2 finishes, 2 < 2 is false and the else branch resets.
                i = i + 1;
                double latitude = Double.parseDouble(listmobile.get(i).getLatitude());
                double longtitude = Double.parseDouble(listmobile.get(i).getLongitude());
                LatLng p1 = new LatLng(latitude, longtitude);
                LatLng p2 = new LatLng(search_mLatitude, search_mLongtitude);
                double metres = DistanceUtil.getDistance(p1, p2);
                String distance = String.format("%.2f", metres / 1000);
                startHeCheng("第" + (i + 1) + "条" + listmobile.get(i).getName() + "地址" + listmobile.get(i).getAddress() + " 距离" + distance + "公里");

            } else {
                // Restores the button label, clears the flag and rewinds i so that the next press
                // starts again from the first entry.
                tv_voice.setText("语音");
                voice = false;
                i = 0;
            }
        }

        //扩展用接口
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

    };
    /**
     * True while reading aloud is on. onClick flips it, and onCompleted clears it after the last
     * entry.
     */
    boolean voice = false;
}
