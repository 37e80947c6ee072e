/*
 * Lists nearby providers of the kind given by the "type" extra and can read the list aloud.
 * onCreate builds the views, the speech synthesizer and a location client, and onStart starts the
 * client. Each location fix is stored in static fields and, when type is "1", "2" or "3", posted
 * to the matching endpoint. Each response replaces the list and its adapter. Tapping a row opens a
 * web detail page with that entry's fields and computed distance, the map icon opens a cluster
 * map, and the voice text reads entries one at a time, with onCompleted chaining to the next
 * entry.
 */
package bravatra.com.bigticket.activity.repair;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.activity.hotel.MarkerClusterDemo;
import bravatra.com.bigticket.adapter.repair.Adapter_repair;
import bravatra.com.bigticket.common.Application;
import bravatra.com.bigticket.common.ReturnMobile;
import bravatra.com.bigticket.common.Utiles;
import bravatra.com.bigticket.common.http.URL;
import bravatra.com.bigticket.common.web.Web;
import bravatra.com.bigticket.moudle.repair.Mobile_repair;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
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

/**
 * 维修商类型
 */
public class RepairAty extends Activity implements View.OnClickListener {

    private Context context;
    private ImageView ic_back, ic_map;
    private TextView tv_title;
    private Spinner spinner_provider;
    private ArrayAdapter<String> adapter_provider;
    private Spinner spinner_business;
    private ArrayAdapter<String> adapter_business;
    private Spinner spinner_nearby;
    private ArrayAdapter<String> adapter_nearby;
    /**
     * One Intent is shared by row taps and the map icon, so extras put by an earlier tap stay on
     * it and each path overwrites only the keys it sets.
     */
    Intent intent = new Intent();
    /**
     * Entries from the last parsed response, indexed by list position for row taps and by i for
     * speech; null until the first response arrives.
     */
    private List<Mobile_repair> listmobile;
    private ListView listView;
    private TextView tv;
    private String provider;
    private String business;
    private String nearby;

    private final String[] arr_provider = new String[]{"维修商一", "维修商二",
            "维修商三", "维修商四", "维修商五", "维修商六"};
    private final String[] arr_business = new String[]{"业务商一", "业务商二",
            "业务商三", "业务商四", "业务商五", "业务商六"};
    private final String[] arr_nearby = new String[]{"附近10米", "附近30米",
            "附近50米", "附近100米", "附近300米", "附近500米"};
    /**
     * i is the 0-based index of the entry being read aloud. Stopping never resets it, so reading
     * resumes at that entry. After the last entry it goes back to 0, so pressing voice again reads
     * the list from the start.
     */
    private int index = 0;
    private Adapter_repair adapter;
    /**
     * Copy of the last non-null list, kept so listmobile can fall back to it when a response's
     * data parses to null.
     */
    private List<Mobile_repair> arraylist = new ArrayList<Mobile_repair>();
    /**
     * Replaced in onCreate by the "type" extra; the location callback and the map icon both branch
     * on it.
     */
    private String type = "";
    private TextView tv_voice;
    /**
     * Created in onCreate and destroyed in onDestroy; every speech call goes through it.
     */
    SpeechSynthesizer mTts = null;
    /**
     * The spoken number is i + 1, so i = 0 is read as 第1条.
     */
    int i = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair);
        context = this;
        initTitle();

        // The speech utility is created first, before the synthesizer on the next line.
        SpeechUtility.createUtility(context, "appid=YOUR_IFLYTEK_APP_ID");
        mTts = SpeechSynthesizer.createSynthesizer(context, null);//语音合成初始化

        // This only configures the client; fixes begin once onStart starts it. Because type is
        // read on the next line, still inside onCreate, it is already set when the first fix
        // arrives.
        Location();
        type = getIntent().getStringExtra("type");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Distance runs from the tapped entry to the last fix and is formatted by Decimal2
                // before going out as the "distance" extra. position indexes listmobile directly
                // because the adapter is built on that same list.
                double metres = Utiles.Distance(listmobile.get(position).getLatitude(), listmobile.get
                        (position).getLongitude(), search_mLatitude, search_mLongtitude);
                String distance = Utiles.Decimal2(metres);
                // The Web screen gets the entry's link as "url" plus its name, address, phone and
                // coordinates, with "look" set to "look".
                intent.setClass(context, Web.class);
                intent.putExtra("url", listmobile.get(position).getLink());
                intent.putExtra("title", "商户详情");
                intent.putExtra("address", listmobile.get(position).getAddress());
                intent.putExtra("look", "look");
                intent.putExtra("name", listmobile.get(position).getName());
                intent.putExtra("distance", distance);
                intent.putExtra("phone", listmobile.get(position).getPhone());
                intent.putExtra("latitude", listmobile.get(position).getLatitude());
                intent.putExtra("longitude", listmobile.get(position).getLongitude());
                startActivity(intent);

            }
        });

    }

    private void initTitle() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        ic_back = (ImageView) findViewById(R.id.ic_back);
        ic_map = (ImageView) findViewById(R.id.ic_map);
        listView = (ListView) findViewById(R.id.listview_repair);
        tv_voice = (TextView) findViewById(R.id.text_voice_right);
        tv_voice.setVisibility(View.VISIBLE);
        tv_voice.setOnClickListener(this);
        // getStringExtra returns null when "type" is absent, so the caller has to supply it. Any
        // value other than "1" or "2" gets the equipment title, but only "3" also fetches data.
        if (getIntent().getStringExtra("type").equals("1")) {
            tv_title.setText("维修商");
        } else if (getIntent().getStringExtra("type").equals("2")) {
            tv_title.setText("配件商");
        } else {
            tv_title.setText("设备维修商");
        }
        ic_back.setVisibility(View.VISIBLE);
        ic_map.setVisibility(View.VISIBLE);
        ic_back.setOnClickListener(this);
        ic_map.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Speech is stopped through the listener's pause handler, which calls stopSpeaking. The
        // synthesizer is then destroyed and location updates stopped.
        mSynListener.onSpeakPaused();//停止播放
        mTts.destroy();
        mLocationClient.stop();
    }

    /**
     * 查询维修点信息
     */
    private void getlistRepait() {
        // The coordinates come from the static fields that the location callback sets just before
        // calling this.
        OkHttpUtils.post().url(URL.REPAIR)
                .addParams("latitude", String.valueOf(search_mLatitude))
                .addParams("longitude", String.valueOf(search_mLongtitude))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On error only a toast is shown; listmobile and the adapter keep what they held.
                Utiles.toast(context, "服务器连接失败");
            }

            @Override
            public void onResponse(String response, int id) {
                // An empty body makes Gson return null here, which leaves the list unchanged.
                // Otherwise the data is turned back into JSON and parsed again as
                // List<Mobile_repair>, so its entries become Mobile_repair objects whatever form
                // getData returns them in.
                ReturnMobile re = new Gson().fromJson(response, ReturnMobile.class);
                if (re != null) {
                    listmobile = new Gson().fromJson(new Gson().toJson(re.getData()), new TypeToken<List<Mobile_repair>>() {
                    }.getType());
                    // A null list leaves the previous list and adapter on screen, and listmobile
                    // goes back to arraylist, which holds that list. A new list replaces both, and
                    // arraylist is refilled to match.
                    if (listmobile != null) {
                        arraylist.clear();
                        arraylist.addAll(listmobile);
                        // The new adapter is built on listmobile itself, so row positions index
                        // straight into it.
                        adapter = new Adapter_repair(context, listmobile);
                        listView.setAdapter(adapter);
                    } else {
                        listmobile = arraylist;
                    }
                }
            }
        });

    }

    /**
     * 查询配件商信息
     */
    private void getlistParts() {
        OkHttpUtils.post().url(URL.PARTS)
                .addParams("latitude", String.valueOf(search_mLatitude))
                .addParams("longitude", String.valueOf(search_mLongtitude))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Utiles.toast(context, "服务器连接失败");
            }

            @Override
            public void onResponse(String response, int id) {
                // Same parse and fallback as the repair query; only the endpoint differs.
                ReturnMobile re = new Gson().fromJson(response, ReturnMobile.class);

                if (re != null) {
                    listmobile = new Gson().fromJson(new Gson().toJson(re.getData()), new TypeToken<List<Mobile_repair>>() {
                    }.getType());
                    if (listmobile != null) {
                        arraylist.clear();
                        arraylist.addAll(listmobile);
                        adapter = new Adapter_repair(context, listmobile);
                        listView.setAdapter(adapter);
                    } else {
                        listmobile = arraylist;
                    }
                }
            }
        });
    }

    /**
     * 查询设备维修信息
     */
    private void getlisteQuipment() {
        OkHttpUtils.post().url(URL.EQUIPMENT)
                .addParams("latitude", String.valueOf(search_mLatitude))
                .addParams("longitude", String.valueOf(search_mLongtitude))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Utiles.toast(context, "服务器连接失败");
                // Unlike the other two queries, this one also logs the exception.
                Log.e("日志设备维修", "数据Exception异常=====" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                ReturnMobile re = new Gson().fromJson(response, ReturnMobile.class);
                if (re != null) {
                    listmobile = new Gson().fromJson(new Gson().toJson(re.getData()), new TypeToken<List<Mobile_repair>>() {
                    }.getType());

                    if (listmobile != null) {
                        arraylist.clear();
                        arraylist.addAll(listmobile);
                        adapter = new Adapter_repair(context, listmobile);
                        listView.setAdapter(adapter);
                    } else {
                        listmobile = arraylist;
                    }
                }
            }
        });
    }


    private MyLocationConfiguration.LocationMode mLocationMode;
    /**
     * These are static, so the last fix outlives this Activity, and any class can read it as the
     * class's current position.
     */
    public static double search_mLatitude;
    public static double search_mLongtitude;
    private LocationClient mLocationClient;
    private BDLocationListener mLocationListener;

    /**
     * 定位功能
     */
    @Override
    protected void onStart() {
        super.onStart();

        // isStarted keeps the client from being started a second time when onStart runs again
        // after the screen returns.
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    private void Location() {
        mLocationMode = MyLocationConfiguration.LocationMode.NORMAL;
        // The application context is used, so the client does not hold on to this Activity.
        mLocationClient = new LocationClient(context.getApplicationContext());
        mLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mLocationListener);
        LocationClientOption option = new LocationClientOption();
        // bd09ll asks for latitude and longitude in Baidu's BD-09 coordinate system.
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);

    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius()).longitude(location.getLongitude())
                    .latitude(location.getLatitude()).build();
            //记录当前位置
            search_mLatitude = location.getLatitude();
            search_mLongtitude = location.getLongitude();
            // The fix is copied into Application's static fields for use outside this screen.
            Application.location_lat = search_mLatitude;
            Application.location_lon = search_mLongtitude;
            // Every fix delivered here starts a new fetch, and "1", "2" and "3" pick the repair,
            // parts and equipment endpoints. Any other type fetches nothing.
            if (type.equals("1")) {
                getlistRepait();
            } else if (type.equals("2")) {
                getlistParts();
            } else if (type.equals("3")) {
                getlisteQuipment();
            }
        }
    }

    private SynthesizerListener mSynListener = new SynthesizerListener() {
        @Override
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

        }

        @Override
        public void onSpeakBegin() {

        }

        @Override
        public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {

        }

        @Override
        public void onCompleted(SpeechError arg0) {
            // Advances while another entry remains. With 3 entries, i goes 0, 1, 2, and the next
            // completion takes the else branch.
            if (i < listmobile.size() - 1) {//循环合成所有数据
                i++;
                double metres = Utiles.Distance(listmobile.get(i).getLatitude(), listmobile.get(i).getLongitude(), search_mLatitude, search_mLongtitude);
                String distance = Utiles.Decimal2(metres);
                // The text reads 第, the entry number, 条, then the name, 地址 and address, 距离 with
                // the distance, and 公里. For i = 1 this is entry 2.
                startHeCheng("第" + (i + 1) + "条" + listmobile.get(i).getName() +
                        "地址" + listmobile.get(i).getAddress() + "距离" + distance + "公里");
            } else {
                // After the last entry the label, the flag and i all go back to their idle values.
                tv_voice.setText("语音");
                voice = false;
                i = 0;
            }

        }

        @Override
        public void onSpeakPaused() {
            // This class also calls this handler directly to stop speech, not only the
            // synthesizer.
            mTts.stopSpeaking();

        }

        @Override
        public void onSpeakProgress(int arg0, int arg1, int arg2) {


        }

        @Override
        public void onSpeakResumed() {
            Toast.makeText(context, "恢复播放", Toast.LENGTH_SHORT).show();

        }

    };
    /**
     * True while reading is switched on. The voice text toggles it, and onCompleted clears it
     * after the last entry.
     */
    boolean voice = false;

    /**
     * 开始合成
     */
    private void startHeCheng(String recordResult) {
        // Passing null for "params" clears earlier settings before the engine, voice, speed,
        // pitch, volume, stream and focus values are set again for this utterance.
        mTts.setParameter("params", null);
        mTts.setParameter("engine_type", "cloud");
        //设置合成 发音人
        mTts.setParameter("voice_name", "xiaoyan");

        //设置语速
        mTts.setParameter("speed", "50");

        //设置音调
        mTts.setParameter("pitch", "50");

        //设置音量
        mTts.setParameter("volume", "80");

        //设置播放器音频流类型
        mTts.setParameter("stream_type", "3");

        //设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");

        // Any code but SUCCESS means nothing was started, so onCompleted will not fire and reading
        // ends with voice still true.
        int code = mTts.startSpeaking(recordResult, mSynListener);//合成监听在这个方法里写

        if (code != ErrorCode.SUCCESS) {
            if (code == ErrorCode.ERROR_COMPONENT_NOT_INSTALLED) {
                Toast.makeText(context, "语音组件未安装", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "语音合成失败,错误码: " + code, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ic_back:
                finish();
                break;
            case R.id.ic_map:

                // Type "3" is sent as type 6 with num 3. A type other than 1, 2 or 3 adds neither
                // extra, so values from an earlier tap stay on the Intent.
                intent.setClass(context, MarkerClusterDemo.class);
                if (type.equals("1")) {
                    intent.putExtra("type", 1);
                    intent.putExtra("num", 1);
                } else if (type.equals("2")) {
                    intent.putExtra("type", 2);
                    intent.putExtra("num", 2);
                } else if (type.equals("3")) {
                    intent.putExtra("type", 6);
                    intent.putExtra("num", 3);
                }
                // Longitude goes under the key "longtitude", unlike the "longitude" key used for
                // the web screen.
                intent.putExtra("latitude", search_mLatitude);
                intent.putExtra("longtitude", search_mLongtitude);
                startActivity(intent);
                break;
            case R.id.text_voice_right:
                if (!voice) {
                    tv_voice.setText("关闭");
                    voice = true;
                    // With no list loaded yet nothing is spoken, yet the label and the flag still
                    // switch on, so the next tap only switches them back off.
                    if (listmobile != null && i < listmobile.size()) {//循环合成单条数据
                        double metres = Utiles.Distance(listmobile.get(i).getLatitude(), listmobile.get(i).getLongitude(), search_mLatitude, search_mLongtitude);
                        String distance = Utiles.Decimal2(metres);
                        startHeCheng("第" + (i + 1) + "条" + listmobile.get(i).getName() +
                                "地址" + listmobile.get(i).getAddress() + "距离" + distance + "公里");
                    }
                } else {
                    tv_voice.setText("语音");
                    voice = false;
                    // Stopping goes through the listener's pause handler, which calls
                    // stopSpeaking. onCompleted is the only place that resets i.
                    mSynListener.onSpeakPaused();//停止播放
                }
                break;
        }
    }
}
