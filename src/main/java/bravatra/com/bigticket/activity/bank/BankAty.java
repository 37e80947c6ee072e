/*
 * Shows nearby bank branches or ATMs around the device's location, opens a chosen one on a map,
 * and can read the list aloud. A Baidu LocationClient started in onStart sends fixes to
 * MyLocationListener, which stores the coordinates in static fields and requests the list for the
 * selected tab (bank 0 is branches, 1 is ATMs). The response replaces listmobile and the ListView
 * adapter. Tapping a row opens MapActivity with that entry, and the map icon opens
 * MarkerClusterDemo with the search center and the tab. The voice button speaks entry i through an
 * iFlytek synthesizer, whose listener chains the following entries until the list ends, speech is
 * turned off or the tab changes.
 */
package bravatra.com.bigticket.activity.bank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.activity.hotel.MarkerClusterDemo;
import bravatra.com.bigticket.adapter.bank.Adapter_BankBank;
import bravatra.com.bigticket.common.Application;
import bravatra.com.bigticket.common.ReturnMobile;
import bravatra.com.bigticket.common.Utiles;
import bravatra.com.bigticket.common.http.URL;
import bravatra.com.bigticket.common.map.MapActivity;
import bravatra.com.bigticket.moudle.bank.Mobile_Bank;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.SpeechConstant;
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
 * 银行
 */

public class BankAty  extends Activity  implements View.OnClickListener{
    /**
     * 搜索的中心点的坐标
     */
    public static double search_mLatitude;
    /**
     * Written by every location fix and read by both list requests, every distance calculation and
     * the map intent; as static doubles they start at 0.0 and keep the last fix for as long as the
     * class stays loaded, so a request made before any fix sends 0.0 or an older position.
     */
    public static double search_mLongtitude;
    /** 定位相关 */
    private LocationClient mLocationClient;
    /** 定位图层显示方式*/
    private MyLocationConfiguration.LocationMode mLocationMode;
    private BDLocationListener mLocationListener;

    private ImageView ic_back,ic_map;
    private TextView tv_title_Left,tv_title_Right;
    /**
     * 语音输出按钮
     */
    private TextView tv_voice;
    private ListView listview;

    /**
     * Shared by every click on the branch tab and the map icon, so extras put on it earlier stay
     * on it; the map click sets each key it needs again, including type 3.
     */
    Intent intent=new Intent();
    private Context context;
    private Adapter_BankBank adapter;
    /**
     * Entries of the shown tab, read by row taps and by speech; null until the first response
     * whose data parses.
     */
    private List<Mobile_Bank> listmobile;
    /**
     * Copy of the last list that parsed, kept apart from the list the adapter holds.
     */
    private List<Mobile_Bank> arraylist = new ArrayList<Mobile_Bank>();

    //判断是否开着语音
    boolean voice=false;
    //语音合成
    SpeechSynthesizer mTts=null;
    /**
     * Index of the entry being spoken; reset to 0 on a tab switch and after the last entry, but
     * kept when speech is turned off.
     */
    int i=0;

    /**
     * 0位银行网点，1：ATM
     */
    private int bank=0;

    /**
     * Order matters: the views exist before their listeners are set, the speech utility is set up
     * before the synthesizer is created from it, and Location() builds mLocationClient, which
     * onStart dereferences right after onCreate. No list is requested here; the first list loads
     * when the first location fix arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank);
        context=this;
        initview();
        SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
        mTts=SpeechSynthesizer.createSynthesizer(context, null);
        Location();
        initlist();
    }

    private void initview() {
        ic_back= (ImageView) findViewById(R.id.ic_bank_back);
        ic_map=(ImageView) findViewById(R.id.ic_bank_map);
        tv_title_Left= (TextView) findViewById(R.id.tv_bank_bank);
        tv_title_Right= (TextView)findViewById(R.id.tv_bank_ATM);
        tv_voice= (TextView) findViewById(R.id.text_voice_bank);

        tv_voice.setOnClickListener(this);
        ic_map.setOnClickListener(this);
        ic_back.setOnClickListener(this);
        tv_title_Left.setOnClickListener(this);
        tv_title_Right.setOnClickListener(this);
    }


    private void initlist(){
        listview= (ListView) findViewById(R.id.list_bankbank);
        // A row tap opens MapActivity with that entry's name, address, coordinates and its
        // distance from the current search center; phone is always passed empty.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                intent.setClass(context,MapActivity.class);

                double distance_limit = Utiles.Distance(listmobile.get(position).getLatitude(), listmobile.get(position).getLongitude(),
                        BankAty.search_mLatitude, BankAty.search_mLongtitude);
                String text=Utiles.Decimal2(distance_limit);
                if (listmobile!=null){
                    intent.putExtra("address",listmobile.get(position).getAddress());
                    intent.putExtra("name",listmobile.get(position).getName());
                    intent.putExtra("distance",text);
                    intent.putExtra("phone","");
                    intent.putExtra("latitude",listmobile.get(position).getLatitude());
                    intent.putExtra("longitude",listmobile.get(position).getLongitude());

                }else {
                    intent.putExtra("address","示例省示例市示例大厦A座");
                }
                startActivity(intent);
            }
        });
    }

    /**
     * 银行
     */
    private void getlistBank(){
        // Posts the current search center as latitude and longitude form fields to the branch
        // endpoint; a network failure only shows a toast and leaves the shown list as it is.
        OkHttpUtils
                .post()
                .url(URL.NEAR_BANK)
                .addParams("latitude", String.valueOf(search_mLatitude))
                .addParams("longitude", String.valueOf(search_mLongtitude))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utiles.toast(context,"服务器未连接");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ReturnMobile returnMobile=new Gson().fromJson(response,ReturnMobile.class);
                        if (returnMobile!=null&&bank==0){
                            // getData() is serialized back to JSON and parsed with a TypeToken so
                            // it becomes a typed List<Mobile_Bank>; a null result leaves the
                            // current list and adapter unchanged, with listmobile back on arraylist
                            // which holds that list, and an answer that arrives after the ATM tab
                            // was chosen changes nothing.
                            listmobile= new Gson().fromJson(new Gson().toJson(returnMobile.getData()),
                                    new TypeToken<List<Mobile_Bank>>(){}.getType());
                            if (listmobile!=null){
                                arraylist.clear();
                                arraylist.addAll(listmobile);
                                // The adapter is built over listmobile itself, so the rows, row
                                // taps and speech all read the same list object, while arraylist
                                // is a separate copy.
                                adapter=new Adapter_BankBank(context,listmobile);
                                listview.setAdapter(adapter);
                            }else {
                                listmobile=arraylist;
                            }
                        }

                    }
                });
    }

    /**
     * ATM
     */
    private void getlistATM(){
        // Mirrors getlistBank with the ATM endpoint; its answer is applied only while bank is 1,
        // so one that arrives after a switch back to branches is dropped.
        OkHttpUtils
                .post()
                .url(URL.NEAR_ATM)
                .addParams("latitude", String.valueOf(search_mLatitude))
                .addParams("longitude", String.valueOf(search_mLongtitude))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utiles.toast(context,"服务器未连接");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ReturnMobile returnMobile=new Gson().fromJson(response,ReturnMobile.class);
                        if (returnMobile!=null&&bank==1){
                            listmobile= new Gson().fromJson(new Gson().toJson(returnMobile.getData()),
                                    new TypeToken<List<Mobile_Bank>>(){}.getType());
                            if (listmobile!=null){
                                arraylist.clear();
                                arraylist.addAll(listmobile);
                                adapter=new Adapter_BankBank(context,listmobile);
                                listview.setAdapter(adapter);
                            }else {
                                listmobile=arraylist;
                            }
                        }

                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The isStarted check keeps a return to the foreground from starting a client that is
        // still running, since it is stopped only in onDestroy.
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Speech is stopped when the activity is destroyed; onSpeakPaused is used here only
        // because it calls mTts.stopSpeaking(). The engine and the location client are released.
        mSynListener.onSpeakPaused();
        mTts.destroy();
        mLocationClient.stop();

    }

    /**
     * 定位
     */
    private void Location(){
        mLocationMode = MyLocationConfiguration.LocationMode.NORMAL;

        mLocationClient=new LocationClient(context.getApplicationContext());
        mLocationListener=new MyLocationListener();
        mLocationClient.registerLocationListener(mLocationListener);

        LocationClientOption option=new LocationClientOption();
        // bd09ll yields Baidu latitude and longitude, the values stored in the static fields,
        // posted to the server and passed to both map screens; GPS is enabled as a source.
        option.setCoorType("bd09ll");
        option.setOpenGps(true);

        // The options are applied here, before onStart starts the client.
        mLocationClient.setLocOption(option);

    }

    public class MyLocationListener implements BDLocationListener {

        /**
         * Each fix moves the search center, so every later distance and request uses the newest
         * position.
         */
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // 构造定位数据
            new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .longitude(bdLocation.getLongitude())
                    .latitude(bdLocation.getLatitude()).build();
            BankAty.search_mLatitude = bdLocation.getLatitude();
            BankAty.search_mLongtitude = bdLocation.getLongitude();

            // The same coordinates are also stored in Application's static fields.
            Application.location_lat= BankAty.search_mLatitude;
            Application.location_lon= BankAty.search_mLongtitude;

            // A location fix reloads the selected tab's list.
            if (bank == 0) {
                getlistBank();
            } else {
                // Any bank value other than 0 loads ATMs.
                getlistATM();
            }
        }

        @Override
        public void onReceivePoi(BDLocation bdLocation) {

        }
    }

    /**
     * 合成监听器。
     */
    private SynthesizerListener mSynListener = new SynthesizerListener() {
        //会话结束回调接口，没有错误时，error为null
        public void onCompleted(SpeechError error) {
            // Each finished utterance advances i and speaks the next entry, so one press reads the
            // whole list in a chain; after the last entry the button resets to "语音" and i goes
            // back to 0.
            if (i<listmobile.size()-1){
                // With three entries: the button press speaks entry 0; the first completion makes
                // i 1 and speaks 第2条, the second makes i 2 and speaks 第3条, and the third finds 2 <
                // 2 false and resets.
                i++;
                double distance_limit = Utiles.Distance(listmobile.get(i).getLatitude(), listmobile.get(i).getLongitude(),
                        BankAty.search_mLatitude, BankAty.search_mLongtitude);
                String text=Utiles.Decimal2(distance_limit);
                // Spoken text has the form 第N条, name, 地址, address, 距离, the distance from Decimal2,
                // then 公里, with N one more than the index.
                startHeCheng("第"+(i+1)+"条"+listmobile.get(i).getName()+"地址"+listmobile.get(i).getAddress()+" 距离"+text+"公里");

            }else{
                tv_voice.setText("语音");
                voice=false;
                i=0;
            }
        }

        //缓冲进度回调
        //percent为缓冲进度0~100，beginPos为缓冲音频在文本中开始位置，endPos表示缓冲音频在文本中结束位置，info为附加信息。
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
        }

        //开始播放
        public void onSpeakBegin() {
        }

        //暂停播放
        public void onSpeakPaused() {
            // Stops the current utterance; onDestroy, both tab switches and the voice-off branch
            // call this method directly rather than waiting for the engine.
            mTts.stopSpeaking();
        }

        //播放进度回调
        //percent为播放进度0~100,beginPos为播放音频在文本中开始位置，endPos表示播放音频在文本中结束位置.
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        //恢复播放回调接口
        public void onSpeakResumed() {
            // Only shows a toast; speaking continues without other changes.
            Toast.makeText(context, "恢复播放", Toast.LENGTH_SHORT).show();
        }

        //会话事件回调接口
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
        }
    };

    /**
     * Every call clears all synthesizer parameters and sets them again before speaking, so each
     * utterance uses the cloud engine, voice xiaoyan, speed 50, pitch 50, volume 80 and stream
     * type 3 (Android's music stream) whatever was set before.
     */
    private void startHeCheng(String recordResult) {
        // 清空参数
        mTts.setParameter(SpeechConstant.PARAMS, null);
        // 根据合成引擎设置相应参数
        mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        // 设置在线合成发音人
        mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
        //设置合成语速
        mTts.setParameter(SpeechConstant.SPEED,"50");
        //设置合成音调
        mTts.setParameter(SpeechConstant.PITCH, "50");
        //设置合成音量
        mTts.setParameter(SpeechConstant.VOLUME, "80");
        //设置播放器音频流类型
        mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");
        // 设置播放合成音频打断音乐播放
        mTts.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");
        //语音合成
        int code = mTts.startSpeaking(recordResult, mSynListener);
        // A failed start only shows a toast: voice stays true, i is unchanged and the button keeps
        // the text set before the call.
        if (code != ErrorCode.SUCCESS) {
            if (code == ErrorCode.ERROR_COMPONENT_NOT_INSTALLED) {
                Toast.makeText(context, "语音组件未安装", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "语音合成失败,错误码: "+code, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ic_bank_back:
                finish();
                break;
            //点击事件：切换到银行
            case R.id.tv_bank_bank:
                // Switching to branches clears the speech state and stops any utterance before the
                // new request, so reading never carries on into the other tab's list.
                bank=0;
                i=0;
                voice=false;
                tv_voice.setText("语音");
                mSynListener.onSpeakPaused();
                intent.putExtra("type",3);
                // The selected tab gets opaque ARGB text 0xFF303F9F on its selected background;
                // the other tab gets opaque white text on its unselected one.
                tv_title_Left.setTextColor(0xFF303F9F);
                tv_title_Left.setBackgroundResource(R.drawable.bank_left);
                tv_title_Right.setTextColor(0xFFffffff);
                tv_title_Right.setBackgroundResource(R.drawable.bank_unselect_right);

                getlistBank();
                break;
            //点击事件：切换到ATM
            case R.id.tv_bank_ATM:
                // Same reset as the branch tab, with the colours swapped and the ATM list
                // requested.
                bank=1;
                i=0;
                //点击切换的时候，把这两样归零
                voice=false;
                tv_voice.setText("语音");
                mSynListener.onSpeakPaused();

                tv_title_Left.setTextColor(0xFFffffff);
                tv_title_Left.setBackgroundResource(R.drawable.bank_unselect_left);
                tv_title_Right.setTextColor(0xFF303F9F);
                tv_title_Right.setBackgroundResource(R.drawable.bank_right);
                getlistATM();
                break;
            //点击事件：点击语音
            case R.id.text_voice_bank:
                // The first press starts reading at entry i; the next press stops it.
                if (!voice){
                    tv_voice.setText("关闭");
                    voice=true;
                    // The bounds check matters because a location fix reloads the list without
                    // resetting i, so a shorter new list can leave i past its end; then the button
                    // reads 关闭 but nothing is spoken.
                    if (listmobile!=null && i<listmobile.size()){
                        double distance_limit = Utiles.Distance(listmobile.get(i).getLatitude(), listmobile.get(i).getLongitude(),
                                BankAty.search_mLatitude, BankAty.search_mLongtitude);
                        String text=Utiles.Decimal2(distance_limit);
                        startHeCheng("第"+(i+1)+"条"+listmobile.get(i).getName()+"地址"+listmobile.get(i).getAddress()+" 距离"+text+"公里");
                    }
                }else{
                    // i is kept here, so the next press starts from the entry that was being read,
                    // not from the first.
                    tv_voice.setText("语音");
                    voice=false;
                    mSynListener.onSpeakPaused();
                }
                break;
            case R.id.ic_bank_map:
                // The cluster map gets the search center under latitude and longtitude, the
                // current tab as bank, and type 3.
                intent.putExtra("latitude",search_mLatitude);
                intent.putExtra("longtitude",search_mLongtitude);
                intent.putExtra("bank",bank);
                intent.putExtra("type",3);
                intent.setClass(this, MarkerClusterDemo.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
