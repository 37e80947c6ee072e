/*
 * Lists nearby places in three categories for the current location and can read them aloud. The
 * Baidu location client built in onCreate is started in onStart. Each fix stores the coordinates
 * and reloads the list for the category held in speed, and tapping a tab changes speed and loads
 * that list at once. listmobile is the one shared list: an item click opens MapActivity for a
 * single entry, and the voice button reads entries through the iFlytek synthesizer, with each
 * onCompleted starting the next. onDestroy stops speech, destroys the synthesizer and stops
 * location, in that order.
 */
package bravatra.com.bigticket.activity.speed;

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
import bravatra.com.bigticket.adapter.speed.Adapter_Speed;
import bravatra.com.bigticket.common.Application;
import bravatra.com.bigticket.common.ReturnMobile;
import bravatra.com.bigticket.common.Utiles;
import bravatra.com.bigticket.common.http.URL;
import bravatra.com.bigticket.common.map.MapActivity;
import bravatra.com.bigticket.moudle.speed.Mobile_Speed;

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

public class SpeedAty extends Activity implements View.OnClickListener{
    private Context context;
    private ImageView ic_back;
    private ListView listview;
    private ImageView ic_map;
    private TextView tv_SpeedCome;
    private TextView tv_SpeedOut;
    private TextView tv_SpeedCharge;
    private TextView tv_voice;
    private LocationClient mLocationClient;
    private BDLocationListener mLocationListener;
    private MyLocationConfiguration.LocationMode mLocationMode;
    /**
     * Latest fix, written by MyLocationListener and read by the loaders, the distance calculations
     * and the map button. Both stay 0.0 until the first fix, so a tab tapped before then posts 0.0
     * for both coordinates.
     */
    public static double search_mLatitude;
    public static double search_mLongtitude;
    /**
     * Replaced as a whole by each accepted response, and read by the item click and by speech. It
     * is null until the first list arrives.
     */
    private List<Mobile_Speed> listmobile;
    /**
     * Cleared and refilled with the same items as listmobile on every accepted response.
     */
    private List<Mobile_Speed> arraylist = new ArrayList<Mobile_Speed>();
    private Adapter_Speed adapter;
    /**
     * Index of the item being read aloud. The tab switches and the end of the list reset it to 0,
     * so turning voice off and on again resumes from the same item.
     */
    int i = 0;
    /**
     * True while reading is switched on. The voice label shows "关闭" when this is true and "语音"
     * when it is false, and every place that changes the flag also updates the label.
     */
    boolean voice = false;
    /**
     * 合成对象.
     */
    SpeechSynthesizer mTts = null;

    /**
     * Selected category: 1 for tv_SpeedCome, 2 for tv_SpeedOut, 3 for tv_SpeedCharge. Starting at
     * 1 makes the first fix load getlistCome.
     */
    private int speed = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed);
        context = this;
        initview();
        // The iFlytek utility must be initialized with the app id before a synthesizer can be
        // created on the next line.
        SpeechUtility.createUtility(context, "appid="+ "YOUR_IFLYTEK_APPID");
        mTts = SpeechSynthesizer.createSynthesizer(context, null);
        initlist();
        // Location() runs after the views exist and before onStart, which uses mLocationClient
        // without a null check.
        Location();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Keeps the client from being started twice when the screen becomes visible again.
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    private void initview() {
        ic_back= (ImageView) findViewById(R.id.ic_back_speed);
        ic_map= (ImageView) findViewById(R.id.ic_SpeedMap);
        tv_SpeedCome= (TextView) findViewById(R.id.tv_SpeedCome);
        tv_SpeedOut= (TextView) findViewById(R.id.tv_SpeedOut);
        tv_SpeedCharge= (TextView) findViewById(R.id.tv_SpeedCharge);
        listview = (ListView) findViewById(R.id.listview_speed);
        tv_voice = (TextView) findViewById(R.id.text_voice_speed);
        tv_voice.setOnClickListener(this);
        ic_back.setOnClickListener(this);
        ic_map.setOnClickListener(this);
        tv_SpeedCome.setOnClickListener(this);
        tv_SpeedOut.setOnClickListener(this);
        tv_SpeedCharge.setOnClickListener(this);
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
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);

    }
    private void initlist(){
        // Tapping a row opens MapActivity for the entry at the same position in listmobile, which
        // is the list the current adapter was built on.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                intent.setClass(context, MapActivity.class);
                // The distance runs from the tapped item to the latest fix. Utiles.Decimal2
                // formats it, and it is passed to MapActivity as a string extra along with the
                // item's own fields.
                double metres = Utiles.Distance(listmobile.get(position).getLatitude(), listmobile.get(position).getLongitude(), SpeedAty.search_mLatitude, SpeedAty.search_mLongtitude);
                String distance = Utiles.Decimal2(metres);
                if (listmobile!= null) {
                    intent.putExtra("address", listmobile.get(position).getAddress());
                    intent.putExtra("name", listmobile.get(position).getName());
                    intent.putExtra("distance",distance);
                    // These items carry no phone number, so the phone extra is an empty string.
                    intent.putExtra("phone","");
                    intent.putExtra("latitude",listmobile.get(position).getLatitude() );
                    intent.putExtra("longitude",listmobile.get(position).getLongitude() );
                } else {
                    intent.putExtra("address", "河北省石家庄市世纪公园西门");
                }
                startActivity(intent);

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
            // Every fix overwrites these statics and Application's copies before the reload below,
            // so the request carries the new position.
            SpeedAty.search_mLatitude = location.getLatitude();
            SpeedAty.search_mLongtitude = location.getLongitude();
            Application.location_lat = SpeedAty.search_mLatitude;
            Application.location_lon = SpeedAty.search_mLongtitude;
                // Every fix reloads the selected tab's list, and it leaves i and the voice state
                // unchanged.
                if (speed == 1) {
                    getlistCome();
                } else if (speed == 2) {
                    getlistOut();
                } else {
                    getlistCharge();
                }



        }
    }
    /**
     * The three loaders differ only in URL. Each replaces listmobile and builds a new adapter on
     * it. A response that is not JSON or whose data is null keeps the previous list, and so does a
     * response for a tab that is no longer selected.
     */
    private void getlistCome(){
        // Coordinates go as form parameters built with String.valueOf; for example, 38.05 is sent
        // as "38.05".
        OkHttpUtils.post().url(URL.SPEED_COME)
                .addParams("latitude",String.valueOf(search_mLatitude))
                .addParams("longitude", String.valueOf(search_mLongtitude)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request only shows a toast; the current list and adapter stay as they
                // were.
                Utiles.toast(context, "服务器未连接");
            }

            @Override
            public void onResponse(String json, int id) {
                ReturnMobile mobile = ReturnMobile.fromJson(json);
                if(mobile!=null && mobile.getData()!=null && speed==1){
                    // mobile.getData() is written back to JSON and parsed again with a TypeToken,
                    // which turns it into a typed List<Mobile_Speed>.
                    listmobile=new Gson().fromJson(new Gson().toJson(mobile.getData()),
                            new TypeToken<List<Mobile_Speed>>() {}.getType());
                    if(listmobile!=null){
                        arraylist.clear();
                        arraylist.addAll(listmobile);
                        // Each load sets a new adapter instead of updating the old one. i is not
                        // reset here, so a shorter new list can leave i past its end.
                        adapter = new Adapter_Speed(context, listmobile);
                        listview.setAdapter(adapter);
                    }
                }
            }
            });
    }
    private void getlistOut(){
        OkHttpUtils.post().url(URL.SPEED_OUT)
                .addParams("latitude",String.valueOf(search_mLatitude))
                .addParams("longitude", String.valueOf(search_mLongtitude)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Utiles.toast(context, "服务器未连接");
            }

            @Override
            public void onResponse(String json, int id) {
                ReturnMobile mobile = ReturnMobile.fromJson(json);
                if(mobile!=null && mobile.getData()!=null && speed==2){
                    listmobile=new Gson().fromJson(new Gson().toJson(mobile.getData()),
                            new TypeToken<List<Mobile_Speed>>() {}.getType());
                    if(listmobile!=null){
                        arraylist.clear();
                        arraylist.addAll(listmobile);
                        adapter = new Adapter_Speed(context, listmobile);
                        listview.setAdapter(adapter);
                    }
                }
            }
        });
    }
    private void getlistCharge(){
        OkHttpUtils.post().url(URL.SPEED_CHARGE)
                .addParams("latitude", String.valueOf(search_mLatitude))
                .addParams("longitude", String.valueOf(search_mLongtitude)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Utiles.toast(context, "服务器未连接");
            }

            @Override
            public void onResponse(String json, int id) {
                ReturnMobile mobile = ReturnMobile.fromJson(json);
                if(mobile!=null && mobile.getData()!=null && speed==3){
                    listmobile=new Gson().fromJson(new Gson().toJson(mobile.getData()),
                            new TypeToken<List<Mobile_Speed>>() {}.getType());
                    if(listmobile!=null){
                        arraylist.clear();
                        arraylist.addAll(listmobile);
                        adapter = new Adapter_Speed(context, listmobile);
                        listview.setAdapter(adapter);
                    }
                }
            }
        });
    }


    /**
     * Only onSpeakPaused and onCompleted do any work. The activity also calls onSpeakPaused
     * directly as its way to stop speech.
     */
    private SynthesizerListener mSynListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {

        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
        }

        @Override
        public void onSpeakPaused() {
            mTts.stopSpeaking();

        }

        @Override
        public void onSpeakResumed() {
            // This toast appears only when the SDK reports a resume; this activity never resumes
            // speech itself.
            Toast.makeText(context, "恢复播放", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {

        }

        @Override
        public void onCompleted(SpeechError error) {
            // Chains the next item when one finishes without looking at error, so a failed item
            // still advances. With three items, reading stops once i reaches 2, and i goes back to
            // 0, so pressing voice again reads from item 1.
            if((i)<listmobile.size()-1){
                i++;
                // Each item's distance is computed against the latest fix when its turn comes, not
                // when reading began.
                double metres = Utiles.Distance(listmobile.get(i).getLatitude(), listmobile.get(i).getLongitude(), SpeedAty.search_mLatitude, SpeedAty.search_mLongtitude);
                String distance = Utiles.Decimal2(metres);


                    // Items are numbered from 1 in the spoken text, so index i is read as item
                    // i+1; for example, i=1 becomes "第2条".
                    startHeCheng("第" + (i+1) + "条" + listmobile.get(i).getName() + "地址"
                            + listmobile.get(i).getAddress() + "距离" + distance + "公里");
            }else{
                // Reaching the last item switches voice off and resets the label, just as the
                // button does.
                tv_voice.setText("语音");
                voice=false;
                i=0;
            }

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };
    private void startHeCheng(String recordResult) {
        // Passing null for params clears any parameters left from an earlier call before the fixed
        // set below is applied.
        mTts.setParameter("params", null);
        // The cloud engine synthesizes speech on the server, so reading aloud needs a network
        // connection.
        mTts.setParameter("engine_type", "cloud");
        // 设置发音人
        mTts.setParameter("voice_name", "xiaoyan");

        // Speed, pitch and volume are passed as strings on the SDK's 0 to 100 scale.
        mTts.setParameter("speed", "50");

        mTts.setParameter("pitch", "50");

        mTts.setParameter("volume", "80");

        // 设置播放器音频流类型
        mTts.setParameter("stream_type", "3");
        // 设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");

        // 合成
        int code = mTts.startSpeaking(recordResult, mSynListener);

        // startSpeaking returns SUCCESS when synthesis starts. Any other code is reported by a toast
        // and nothing is spoken.
        if (code != ErrorCode.SUCCESS) {
            if (code == ErrorCode.ERROR_COMPONENT_NOT_INSTALLED) {
                Toast.makeText(context, "语音组件未安装", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "语音合成失败,错误码: " + code, Toast.LENGTH_LONG).show();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any speech in progress so it does not go on after the screen is destroyed, then
        // releases the speech engine and the location client.
        mSynListener.onSpeakPaused();
        mTts.destroy();
        mLocationClient.stop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back_speed:
                finish();
                break;
            case R.id.tv_SpeedCome:
                speed=1;
                i=0;
                voice=false;
                tv_voice.setText("语音");
                // Speech of the old list stops at once, but listmobile keeps the old items until
                // the new response replaces them.
                mSynListener.onSpeakPaused();
                // Only the tapped tab gets the 0xFF1E3A62 text color; the other two tabs share
                // 0xFFFFFFFF.
                tv_SpeedCome.setTextColor(0xFF1E3A62);
                tv_SpeedOut.setTextColor(0xFFFFFFFF);
                tv_SpeedCharge.setTextColor(0xFFFFFFFF);
                tv_SpeedCome.setBackgroundResource(R.drawable.bank_left);
                tv_SpeedOut.setBackgroundResource(R.drawable.speed_middle_select);
                tv_SpeedCharge.setBackgroundResource(R.drawable.bank_unselect_right);
                getlistCome();
                break;
            case R.id.tv_SpeedOut:
                speed=2;
                i=0;
                voice=false;
                tv_voice.setText("语音");
                mSynListener.onSpeakPaused();
                tv_SpeedCome.setTextColor(0xFFFFFFFF);
                tv_SpeedOut.setTextColor(0xFF1E3A62);
                tv_SpeedCharge.setTextColor(0xFFFFFFFF);
                tv_SpeedCome.setBackgroundResource(R.drawable.bank_unselect_left);
                tv_SpeedOut.setBackgroundResource(R.drawable.speed_middle_unselect);
                tv_SpeedCharge.setBackgroundResource(R.drawable.bank_unselect_right);
                getlistOut();
                break;
            case R.id.tv_SpeedCharge:
                speed=3;
                i=0;
                voice=false;
                tv_voice.setText("语音");
                mSynListener.onSpeakPaused();
                tv_SpeedCome.setTextColor(0xFFFFFFFF);
                tv_SpeedOut.setTextColor(0xFFFFFFFF);
                tv_SpeedCharge.setTextColor(0xFF1E3A62);
                tv_SpeedCome.setBackgroundResource(R.drawable.bank_unselect_left);
                tv_SpeedOut.setBackgroundResource(R.drawable.speed_middle_select);
                tv_SpeedCharge.setBackgroundResource(R.drawable.bank_right);
                getlistCharge();
                break;
            case R.id.text_voice_speed:
                // Switching on reads only the item at i; any further items follow from
                // onCompleted.
                if(!voice){
                    voice=true;
                    tv_voice.setText("关闭");

                    // The check covers a list that has not loaded yet and a reload that left fewer
                    // items than i; in either case nothing is read.
                    if(listmobile!=null && i<listmobile.size()){
                        double metres=Utiles.Distance(listmobile.get(i).getLatitude(),listmobile.get(i).getLongitude(), SpeedAty.search_mLatitude, SpeedAty.search_mLongtitude);
                        String distance=Utiles.Decimal2(metres);
                        startHeCheng("第" + (i+1) + "条" + listmobile.get(i).getName() + "地址"
                                + listmobile.get(i).getAddress() + "距离" + distance + "公里");
                    }
                }else{
                    voice=false;
                    tv_voice.setText("语音");
                    // Switching off goes through onSpeakPaused, which calls stopSpeaking.
                    mSynListener.onSpeakPaused();
                }

                break;
            case R.id.ic_SpeedMap:
                Intent intent = new Intent();
                // The longitude extra uses the key "longtitude", spelled as written. The selected
                // category is passed as speed, and type is fixed at 5.
                intent.putExtra("latitude", search_mLatitude);
                intent.putExtra("longtitude", search_mLongtitude);
                intent.putExtra("type", 5);
                intent.putExtra("speed", speed);
                intent.setClass(this, MarkerClusterDemo.class);
                startActivity(intent);
                break;
        }
    }

}
