/*
 * Shows nearby freight offers in a pull-to-refresh list and lets the user search, publish or have
 * entries read aloud. The Baidu location client starts in onStart, and each fix it reports stores
 * coordinates in static fields and calls getlist. getlist posts those coordinates and puts the
 * parsed entries into listmobile and the adapter-bound arraylist. The publish, voice and search
 * taps only set the action field and call jinyong(), whose server reply decides whether that
 * pending action runs. Results returned from the search screen switch pull-down refresh between
 * the nearby list and the saved search, using the type field and the static search criteria.
 */
package bravatra.com.bigticket.activity.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.activity.mine.RealCar_Aty;
import bravatra.com.bigticket.adapter.Adapter_find;
import bravatra.com.bigticket.common.Application;
import bravatra.com.bigticket.common.ReturnMobile;
import bravatra.com.bigticket.common.Utiles;
import bravatra.com.bigticket.common.http.URL;
import bravatra.com.bigticket.common.web.Web_Save;
import bravatra.com.bigticket.moudle.find.MobileFind;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
 * The activity is its own click listener; onClick routes title-bar and row taps by view id.
 */
public class FindAty extends Activity implements View.OnClickListener {
    /**
     * One Intent instance is reused for every screen this activity starts; each use resets the
     * target class with setClass before starting it.
     */
    Intent intent = new Intent();
    ListView listView_order_unfinished;
    //搜索详情
    private boolean selectList = false;
    private Context context;
    private RelativeLayout rl_send, rl_time;
    private TextView tv_title, tv_title_Right, tv_voice;
    private ImageView ic_back;
    /**
     * listmobile holds the entries parsed from the latest server reply and is replaced on each
     * one; arraylist is the list the adapter displays, cleared and refilled in place so the
     * adapter keeps the same reference.
     */
    private List<MobileFind> listmobile, arraylist = new ArrayList<>();
    private Adapter_find adapter;
    PullToRefreshListView pullToRefreshListView;
    private LocationClient mLocationClient;
    private MyLocationConfiguration.LocationMode mLocationMode;
    private BDLocationListener mLocationListener;
    /**
     * True while entries are being read aloud; it decides whether the next voice tap starts or
     * stops speech, and tv_voice shows 关闭 or 语音 to match.
     */
    private boolean voice = false;
    //开启语音
    SpeechSynthesizer mTts = null;
    //从第几条开始播报
    int index = 0;
    //禁用
    private boolean jinyong = false;
    //行为标志
    int action = 0;
    //改变类型
    private int type = 0;
    //加载页数
    private int page = 0;
    /**
     * Written by MyLocationListener on each fix and read by getlist; they stay 0.0 until the first
     * fix arrives. The search criteria below are only read in this class, by AddSearch.
     */
    public static double search_mLatitude, search_mLongtitude;
    //省份
    public static String province, city, county;
    //目的地
    public static String province_mdd, city_mdd, county_mdd;
    //距离----开始，结束
    public static String distance_start, distance_end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The synthesizer must exist before any speech starts, and Location() must create
        // mLocationClient before onStart calls isStarted() on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find);
        context = this;
        //科大讯飞语音合成
        SpeechUtility.createUtility(context, "appid=YOUR_IFLYTEK_APP_ID");
        //初始化合成对象
        mTts = SpeechSynthesizer.createSynthesizer(context, null);
        Location();
        // initTitle and initview bind the click listeners before the list is set up; initList must
        // run before a location fix arrives, because getlist's callbacks use the list view and
        // adapter.
        initTitle();
        initview();
        //判断界面
        if (jinyong) {
            Utiles.toast(context, "对不起，您的账号已经被禁用");
        } else {
            //初始化列表
            initList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks the account on every resume; action is normally 0 here, so the reply only
        // updates the jinyong flag and launches nothing.
        jinyong();
    }

    //判断用户是否禁用---------很重要
    private void jinyong() {
        // Posts the phone number to the state endpoint. A retMessage of "1" marks the account
        // disabled; any other reply runs the pending action (1 publish, 2 voice toggle, 3 search)
        // and then resets action to 0, so a later resume check does not repeat it.
        OkHttpUtils.post()
                .url(URL.YZ_STATE)
                .addParams("phone", Utiles.getPhone(context))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error the pending action is dropped by resetting it, and
                        // jinyong keeps its previous value.
                        Utiles.toast(context, "服务器未连接");
                        action = 0;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ReturnMobile returnMobile = new Gson().fromJson(response, ReturnMobile.class);
                        if (returnMobile != null) {
                            // Comparing from the literal avoids a NullPointerException when
                            // retMessage is null.
                            if ("1".equals(returnMobile.getRetMessage())) {
                                jinyong = true;
                                Utiles.toast(context, "对不起，您的账号已经被禁用");
                                action = 0;
                            } else {
                                jinyong = false;
                                // action 0 matches no case, so plain state checks do nothing more.
                                switch (action) {
                                    case 1://发布
                                        intent.setClass(context, RealCar_Aty.class);
                                        startActivity(intent);
                                        action = 0;
                                        break;
                                    case 2://语音
                                        // Starts reading at the saved index, not at the top: if
                                        // speech was stopped while entry 3 (index 2) was being
                                        // read, the next start reads "第3条" again.
                                        if (!voice) {
                                            //从第几条开始播报
                                            if (listmobile != null && index < listmobile.size()) {
                                                startHeCheng("第" + (index + 1) + "条发货时间"
                                                        + listmobile.get(index).getTime()
                                                        + "出发地"
                                                        + listmobile.get(index).getProvince()
                                                        + listmobile.get(index).getCity()
                                                        + listmobile.get(index).getCounty()
                                                        + "目的地"
                                                        + listmobile.get(index).getProvinces_MDD()
                                                        + listmobile.get(index).getCitys_MDD()
                                                        + listmobile.get(index).getCountys_MDD()
                                                        + "货物信息"
                                                        + listmobile.get(index).getHeadline());
                                            }
                                            tv_voice.setText("关闭");
                                            voice = true;
                                        } else {
                                            // Stopping goes through the listener's onSpeakPaused,
                                            // which calls stopSpeaking on the synthesizer; index
                                            // is left unchanged.
                                            mSynListener.onSpeakPaused();
                                            tv_voice.setText("语音");
                                            voice = false;
                                        }
                                        action = 0;
                                        break;
                                    case 3://搜索
                                        intent.setClass(context, SearchAty.class);
                                        startActivityForResult(intent, 1);
                                        action = 0;
                                        break;
                                }
                            }
                        }
                    }
                });
    }

    //初始化百度地图
    private void Location() {
        //当前模式
        mLocationMode = MyLocationConfiguration.LocationMode.NORMAL;
        // The client is only configured here; onStart starts it.
        mLocationClient = new LocationClient(context.getApplicationContext());
        mLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mLocationListener);//注册定位监听
        LocationClientOption option = new LocationClientOption();
        // Coordinates arrive in Baidu's bd09ll latitude/longitude and are sent to the server
        // unchanged.
        option.setCoorType("bd09ll");
        option.setOpenGps(true);    //打开gps、、
        mLocationClient.setLocOption(option);
    }


    private void initTitle() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        ic_back = (ImageView) findViewById(R.id.ic_back);
        tv_title_Right = (TextView) findViewById(R.id.tv_Title_right);
        tv_voice = (TextView) findViewById(R.id.tv_Title_Voice);
        tv_title.setText("找货");
        // The back, publish and voice controls are made visible here; their listeners are bound in
        // the lines below.
        ic_back.setVisibility(View.VISIBLE);
        tv_title_Right.setVisibility(View.VISIBLE);
        tv_voice.setVisibility(View.VISIBLE);
        tv_voice.setOnClickListener(this);
        ic_back.setOnClickListener(this);
        tv_title_Right.setOnClickListener(this);
    }

    private void initview() {
        rl_send = (RelativeLayout) findViewById(R.id.rl_send_goods);
        rl_time = (RelativeLayout) findViewById(R.id.rl_time_goods);
        // Tapping rl_send_goods leads to the search screen through the account check in onClick.
        rl_send.setOnClickListener(this);
        rl_time.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Speech is stopped before the synthesizer is destroyed, and the location client is
        // stopped so no further fix calls getlist after the activity is gone.
        mSynListener.onSpeakPaused();
        mTts.destroy();
        mLocationClient.stop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The isStarted check keeps a return from the background from starting the client twice;
        // it is stopped only in onDestroy.
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    private void initList() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_find);
        // 设置PullToRefresh
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView_order_unfinished = pullToRefreshListView.getRefreshableView();
        // A new list replaces the field's initial one before the adapter is built, so the adapter
        // and the network callbacks share this instance.
        arraylist = new ArrayList<MobileFind>();
        adapter = new Adapter_find(context, arraylist);
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // After a search result (type 1), pull-down repeats the saved search. Otherwise it
                // clears and hides the list, sets page to 1 and reloads; every getlist branch
                // makes the list visible again. The first, location-triggered loads send page 0.
                if (type == 1) {
                    AddSearch();
                } else {
                    arraylist.clear();
                    listView_order_unfinished.setVisibility(View.INVISIBLE);
                    page = 1;
                    getlist();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                intent.setClass(FindAty.this, Web_Save.class);
                // The pull-to-refresh list adds a header row, so the tapped position is one higher
                // than the entry index: position 1 maps to listmobile.get(0). Entries come from
                // listmobile, which after a successful load holds the same items as arraylist.
                intent.putExtra("url", listmobile.get(position - 1).getLink());
                intent.putExtra("title", "货物详情");
                intent.putExtra("look", "look");
                intent.putExtra("name", listmobile.get(position - 1).getName());
                // Concatenating with "" turns the numeric coordinates into string extras.
                intent.putExtra("latitude", "" + listmobile.get(position - 1).getLatitude());
                intent.putExtra("longitude", "" + listmobile.get(position - 1).getLongitude());
                intent.putExtra("address", listmobile.get(position - 1).getProvince()
                        + listmobile.get(position - 1).getCity()
                        + listmobile.get(position - 1).getCounty()
                );
                intent.putExtra("phone", listmobile.get(position - 1).getPhone());
                intent.putExtra("province", listmobile.get(position - 1).getProvince());
                intent.putExtra("city", listmobile.get(position - 1).getCity());
                intent.putExtra("county", listmobile.get(position - 1).getCounty());
                intent.putExtra("time", listmobile.get(position - 1).getTime());
                intent.putExtra("provinces_MDD", listmobile.get(position - 1).getProvinces_MDD());
                intent.putExtra("citys_MDD", listmobile.get(position - 1).getCitys_MDD());
                intent.putExtra("countys_MDD", listmobile.get(position - 1).getCountys_MDD());
                intent.putExtra("address_MDD", listmobile.get(position - 1).getProvinces_MDD()
                        + listmobile.get(position - 1).getCitys_MDD()
                        + listmobile.get(position - 1).getCountys_MDD());
                intent.putExtra("headline", listmobile.get(position - 1).getHeadline());
                intent.putExtra("content", listmobile.get(position - 1).getContent());
                intent.putExtra("phone", listmobile.get(position - 1).getPhone());
                intent.putExtra("longitude_MM", "" + listmobile.get(position - 1).getLongitude_MM());
                intent.putExtra("latitude_MM", "" + listmobile.get(position - 1).getLatitude_MM());
                startActivity(intent);
            }
        });
    }

    /**
     * 按当前位置加载货源列表
     */
    private void getlist() {
        // Sends the phone number, the current static coordinates and the page number; before the
        // first fix the coordinates are 0.0.
        OkHttpUtils
                .post()
                .url(URL.FIND_GOODS)
                .addParams("phone", Utiles.getPhone(context))
                .addParams("latitude", String.valueOf(search_mLatitude))
                .addParams("longitude", String.valueOf(search_mLongtitude))
                .addParams("page", "" + page)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utiles.toast(context, "服务器未连接");
                        // The list is made visible again and the refresh spinner is stopped,
                        // because a pull-down hid it before the request.
                        listView_order_unfinished.setVisibility(View.VISIBLE);
                        pullToRefreshListView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("日志详情", "返回数据" + response);
                        ReturnMobile returnMobile = new Gson().fromJson(response, ReturnMobile.class);
                        if (returnMobile != null) {
                            // Serialising getData() back to JSON and parsing it with a TypeToken
                            // turns whatever Gson built for that field into a typed
                            // List<MobileFind>.
                            listmobile = new Gson().fromJson(new Gson().toJson(returnMobile.getData()), new TypeToken<List<MobileFind>>() {
                            }.getType());
                            // Every branch stops the refresh and shows the list; only a non-null
                            // parsed list replaces the shown entries, so an empty or failed reply
                            // keeps the old ones.
                            if (listmobile != null) {
                                arraylist.clear();
                                arraylist.addAll(listmobile);
                                listView_order_unfinished.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                                pullToRefreshListView.onRefreshComplete();
                            } else {
                                listView_order_unfinished.setVisibility(View.VISIBLE);
                                pullToRefreshListView.onRefreshComplete();
                            }
                        } else {
                            listView_order_unfinished.setVisibility(View.VISIBLE);
                            pullToRefreshListView.onRefreshComplete();
                        }
                    }
                });
    }

    /**
     * 接口实现 合成监听
     */
    private SynthesizerListener mSynListener = new SynthesizerListener() {
        @Override
        public void onBufferProgress(int arg0, int arg1, int arg2,
                                     String arg3) {

        }

        // Chains playback: when an entry finishes, index advances and the next entry is spoken. On
        // the last one it resets the label, voice and index. With 3 entries, finishing index 2
        // (size - 1) stops and sets index to 0. The SpeechError argument is not checked.
        @Override
        public void onCompleted(SpeechError arg0) {
            //判断是否到结尾
            if (index < listmobile.size() - 1) {
                index = index + 1;
                //从第几条开始播报
                startHeCheng("第" + (index + 1) + "条发货时间" + listmobile.get(index).getTime()
                        + "出发地"
                        + listmobile.get(index).getProvince()
                        + listmobile.get(index).getCity()
                        + listmobile.get(index).getCounty()
                        + "目的地"
                        + listmobile.get(index).getProvinces_MDD()
                        + listmobile.get(index).getCitys_MDD()
                        + listmobile.get(index).getCountys_MDD()
                        + "货物信息"
                        + listmobile.get(index).getHeadline());
            } else {
                tv_voice.setText("语音");
                voice = false;
                index = 0;
            }
        }

        @Override
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
        }

        @Override
        public void onSpeakBegin() {
        }

        @Override
        public void onSpeakPaused() {
            // Stops synthesis outright rather than pausing; the activity also calls this directly
            // to stop speech.
            mTts.stopSpeaking();
        }

        @Override
        public void onSpeakProgress(int arg0, int arg1, int arg2) {
        }

        @Override
        public void onSpeakResumed() {
            Toast.makeText(context, "恢复播放", Toast.LENGTH_SHORT)
                    .show();
        }
    };

    private void startHeCheng(String recordResult) {
        // Clearing params first drops earlier settings before the cloud engine, voice, speed,
        // pitch, volume, stream and audio-focus values are set again on each call.
        mTts.setParameter("params", null);
        // 云端
        mTts.setParameter("engine_type", "cloud");
        // 设置合成发音人
        mTts.setParameter("voice_name", "xiaoyan");
        // 设置合成语速
        mTts.setParameter("speed", "50");
        // 设置合成音调
        mTts.setParameter("pitch", "50");
        // 设置合成音量
        mTts.setParameter("volume", "80");
        // 设置音频流类型
        mTts.setParameter("stream_type", "3");
        // 设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");
        // 开始合成
        int code = mTts.startSpeaking(recordResult, mSynListener);
        // A non-success code means speaking did not start; a missing component gets its own
        // message, and any other failure shows the numeric code.
        if (code != ErrorCode.SUCCESS) {
            if (code == ErrorCode.ERROR_COMPONENT_NOT_INSTALLED) {
                Toast.makeText(context, "语音组件未安装", Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(context, "语音合成失败,错误码: " + code, Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Back finishes at once. The other handled ids only record an action and run the account
        // check, and the jinyong() reply decides whether the screen opens or the voice toggles.
        switch (v.getId()) {
            case R.id.rl_send_goods://选择地址
                selectList = true;
                action = 3;
                jinyong();
                break;
            case R.id.ic_back:
                finish();
                break;
            case R.id.tv_Title_right:
                action = 1;
                jinyong();
                break;
            case R.id.tv_Title_Voice:
                action = 2;
                jinyong();
                break;
        }
    }

    /**
     * 地图
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .longitude(location.getLongitude())
                    .latitude(location.getLatitude())
                    .build();
            //数据同步
            search_mLatitude = location.getLatitude();
            search_mLongtitude = location.getLongitude();
            // The coordinates are also copied to Application's static fields, so later screens can
            // read the last known position.
            Application.location_lat = search_mLatitude;
            Application.location_lon = search_mLongtitude;
            // Each fix triggers a fresh nearby load with the current page value.
            getlist();
        }

        @Override
        public void onReceivePoi(BDLocation bdLocation) {

        }
    }

    /**
     * Posts the saved search criteria from the static fields, with the phone number sent as
     * userid. A reply with data replaces the shown list; a reply with null data and retMessage
     * "-1" shows a failure toast; an unparseable-to-null reply clears the list.
     */
    private void AddSearch() {
        OkHttpUtils
                .post()
                .url(URL.ADD_SEARCH)
                .addParams("userid", Utiles.getPhone(context))
                .addParams("province", province)//省
                .addParams("city", city)//市
                .addParams("county", county)//县
                .addParams("provinces_MDD", province_mdd)//目的地省
                .addParams("citys_MDD", city_mdd)//目的地市
                .addParams("countys_MDD", county_mdd)//目的地县
                .addParams("jl", distance_start)//距离开始
                .addParams("jl_MDD", distance_end)//距离结束
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utiles.toast(context, "服务器未连接");
                        pullToRefreshListView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("日志查询", "返回数据" + response);
                        ReturnMobile returnMobile = new Gson().fromJson(response, ReturnMobile.class);
                        if (returnMobile != null) {
                            //数据成功
                            if (returnMobile.getData() != null) {
                                listmobile = new Gson().fromJson(new Gson().toJson(returnMobile.getData()), new TypeToken<List<MobileFind>>() {
                                }.getType());
                                if (listmobile != null) {
                                    arraylist.clear();
                                    arraylist.addAll(listmobile);
                                    adapter.notifyDataSetChanged();
                                    // The adapter is set again after the data change, which
                                    // rebinds the list view to it.
                                    pullToRefreshListView.setAdapter(adapter);
                                    pullToRefreshListView.onRefreshComplete();
                                    Log.e("标志", "刷新了");
                                }
                            } else if ("-1".equals(returnMobile.getRetMessage())) {//数据失败
                                Utiles.toast(context, "查询失败");
                            }
                        } else {
                            // A null parsed reply empties the displayed list instead of keeping
                            // the earlier entries.
                            arraylist.clear();
                            adapter.notifyDataSetChanged();
                            pullToRefreshListView.setAdapter(adapter);
                        }
                        // The refresh spinner is stopped on every response path, including the
                        // failure toast.
                        pullToRefreshListView.onRefreshComplete();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //选择地址
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode. Result 1 runs the saved search and makes
        // pull-down repeat it (type 1); result 2 reloads the nearby list but leaves type as it
        // was, so a search run earlier still drives pull-down refresh. Both first run the account
        // check with action 0, which only updates the flag.
        switch (resultCode) {
            case 1://搜索查找
                jinyong();
                AddSearch();
                type = 1;
                break;
            case 2:
                jinyong();
                getlist();
                break;
        }
    }
}
