/*
 * Lets the user choose an origin and an optional destination, each as province, city and district
 * from RegionSelection, plus a distance for each end. A search hands the choice back by writing
 * static fields on FindAty and finishing with result 1; the back arrow finishes with result 2.
 * onCreate restores the place labels and distance numbers from the "data" SharedPreferences, and
 * onDestroy writes them back, so the last choice reappears on the next visit. The two distance
 * panels toggle open and closed and share one WindowManager.LayoutParams, whose alpha dims the
 * window while a panel is open. The search history list is fetched from the server for the current
 * user when the screen opens, and the delete control clears it on the server.
 */
package bravatra.com.bigticket.activity.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.adapter.find.Adapter_find;
import bravatra.com.bigticket.common.ReturnMobile;
import bravatra.com.bigticket.common.Utiles;
import bravatra.com.bigticket.common.address.RegionSelection;
import bravatra.com.bigticket.common.http.URL;
import bravatra.com.bigticket.moudle.find.Mobile_history_search;

import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 搜索界面
 */

public class SearchAty extends Activity implements View.OnClickListener {
    /**
     * Set to this Activity in onCreate; used for toasts, the adapter and Utiles.getPhone,
     * including inside the network callbacks.
     */
    private Context context;
    private ImageView ic_back;
    private TextView tv_title, tv_search, tv_delect;
    /**
     * search_province holds the origin province from the last picker result and stays null until
     * one arrives; the search check treats null as no origin chosen in this session.
     * search_province_mdd is filled the same way for the destination.
     */
    private String search_province, search_province_mdd;
    /**
     * Distances picked in this session, as text such as "50" or "500"; null means nothing was
     * picked yet, and the search step then falls back to the values saved in prefs.
     */
    private String distance_start, distance_end;

    /**
     * rl_start_distance and rl_end_distance are the tappable headers; rl_start_show and
     * rl_end_show are the choice panels they open. rl_xiehuo is hidden only while the start panel
     * is open.
     */
    private RelativeLayout rl_send, rl_discharge, rl_start_distance, rl_start_show, rl_xiehuo, rl_end_distance, rl_end_show;
    /**
     * Nine fixed choices per end, from 50 to 500; each click copies its number into num_start or
     * num_end and closes its panel.
     */
    private TextView tv_send, tv_discharge, tv_50, tv_80, tv_100, tv_120, tv_150, tv_200, tv_250, tv_300, tv_500, text_start;
    private TextView tv_50_end, tv_80_end, tv_100_end, tv_120_end, tv_150_end, tv_200_end, tv_250_end, tv_300_end, tv_500_end, text_end;
    /**
     * num_start and num_end hold the chosen numbers and are what onDestroy saves as JuLi_A and
     * JuLi_Z; the tv_nodistance views are hidden once a choice is made.
     */
    private TextView num_start, num_end, tv_nodistance_start, tv_nodistance_end;//显示距离范围

    private Adapter_find adapter;
    private ListView list_history;
    /**
     * listmobile keeps the latest parsed server reply. arraylist is the one list object given to
     * Adapter_find, so it is refilled in place rather than replaced.
     */
    private List<Mobile_history_search> listmobile;
    private List<Mobile_history_search> arraylist = new ArrayList<>();
    /**
     * Value from Utiles.getPhone, sent as the userid parameter on both history requests; empty
     * until onCreate sets it.
     */
    private String user = "";

    /**
     * True while the matching distance panel is open; a tap on its header reads the flag to choose
     * between opening and closing, then flips it.
     */
    private boolean start_distance = false;
    private boolean end_distance = false;
    /**
     * Prefs file "data", assigned in onCreate after the views are set up; the search click reads
     * it for fallback distances and onDestroy writes to it.
     */
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_search);
        // Captured once, so every panel toggle and distance pick edits the same params object and
        // pushes it back with setAttributes; onClick needs this set before any click arrives.
        lp = getWindow().getAttributes();
        context = this;
        // Read before Search runs below, because the history request sends it as userid.
        user = Utiles.getPhone(context);
        initTitle();
        initview();
        initsearch();
        // The views and adapter must exist before this request starts, because its reply refills
        // the list the adapter was built on.
        Search();

        sharedPreferences = getSharedPreferences("data", MODE_PRIVATE);
        // Restores the last origin and destination labels in the space-separated form written by
        // onActivityResult; each is an empty string when nothing was saved.
        tv_send.setText(sharedPreferences.getString("add_A", ""));
        tv_discharge.setText(sharedPreferences.getString("add_Z", ""));
        // "范围" is the labels' hint, shown while no distance has been saved, so it is never saved.
        num_start.setText(sharedPreferences.getString("JuLi_A", ""));
        num_end.setText(sharedPreferences.getString("JuLi_Z", ""));
        // Both number labels are made visible whether or not a saved value exists.
        num_start.setVisibility(View.VISIBLE);
        num_end.setVisibility(View.VISIBLE);
    }

    /**
     * Finds the title-bar controls, sets the title text, and routes the back arrow, search and
     * delete controls to onClick.
     */
    private void initTitle() {
        ic_back = (ImageView) findViewById(R.id.ic_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("搜索");
        ic_back.setVisibility(View.VISIBLE);

        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_delect = (TextView) findViewById(R.id.tv_delect);

        ic_back.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        tv_delect.setOnClickListener(this);
    }

    /**
     * Finds the two place rows, the two panel headers and their panels, and the history list. It
     * binds the adapter to arraylist, which stays empty until Search's reply arrives.
     */
    private void initview() {
        rl_send = (RelativeLayout) findViewById(R.id.relative_send);
        rl_discharge = (RelativeLayout) findViewById(R.id.relarive_discharge);
        tv_send = (TextView) findViewById(R.id.text_send);
        tv_discharge = (TextView) findViewById(R.id.text_discharge);
        rl_send.setOnClickListener(this);
        rl_discharge.setOnClickListener(this);

        list_history = (ListView) findViewById(R.id.list_search);
        rl_start_distance = (RelativeLayout) findViewById(R.id.rl_distance_start);
        rl_start_distance.setOnClickListener(this);
        rl_start_show = (RelativeLayout) findViewById(R.id.rl_start_distance);
        rl_xiehuo = (RelativeLayout) findViewById(R.id.rl_xiehuo);
        rl_end_distance = (RelativeLayout) findViewById(R.id.rl_distance_end);
        rl_end_distance.setOnClickListener(this);
        rl_end_show = (RelativeLayout) findViewById(R.id.rl_end_distance);
        adapter = new Adapter_find(context, arraylist);
        list_history.setAdapter(adapter);
    }

    /**
     * Looks up the nine start and nine end distance choices with their labels, and routes every
     * choice through onClick, where each id maps to one fixed distance.
     */
    private void initsearch() {
        tv_50 = (TextView) findViewById(R.id.tv_distance50);
        tv_80 = (TextView) findViewById(R.id.tv_distance80);
        tv_100 = (TextView) findViewById(R.id.tv_distance100);
        tv_120 = (TextView) findViewById(R.id.tv_distance120);
        tv_150 = (TextView) findViewById(R.id.tv_distance150);
        tv_200 = (TextView) findViewById(R.id.tv_distance200);
        tv_250 = (TextView) findViewById(R.id.tv_distance250);
        tv_300 = (TextView) findViewById(R.id.tv_distance300);
        tv_500 = (TextView) findViewById(R.id.tv_distance500);
        num_start = (TextView) findViewById(R.id.text_distance_start);
        text_start = (TextView) findViewById(R.id.text_start);
        tv_nodistance_start = (TextView) findViewById(R.id.tv_nodistance_start);

        tv_50_end = (TextView) findViewById(R.id.tv_distance50_end);
        tv_80_end = (TextView) findViewById(R.id.tv_distance80_end);
        tv_100_end = (TextView) findViewById(R.id.tv_distance100_end);
        tv_120_end = (TextView) findViewById(R.id.tv_distance120_end);
        tv_150_end = (TextView) findViewById(R.id.tv_distance150_end);
        tv_200_end = (TextView) findViewById(R.id.tv_distance200_end);
        tv_250_end = (TextView) findViewById(R.id.tv_distance250_end);
        tv_300_end = (TextView) findViewById(R.id.tv_distance300_end);
        tv_500_end = (TextView) findViewById(R.id.tv_distance500_end);
        num_end = (TextView) findViewById(R.id.text_distance_end);
        text_end = (TextView) findViewById(R.id.text_end);
        tv_nodistance_end = (TextView) findViewById(R.id.tv_nodistance_end);

        tv_50.setOnClickListener(this);
        tv_80.setOnClickListener(this);
        tv_100.setOnClickListener(this);
        tv_120.setOnClickListener(this);
        tv_150.setOnClickListener(this);
        tv_200.setOnClickListener(this);
        tv_250.setOnClickListener(this);
        tv_300.setOnClickListener(this);
        tv_500.setOnClickListener(this);

        tv_50_end.setOnClickListener(this);
        tv_80_end.setOnClickListener(this);
        tv_100_end.setOnClickListener(this);
        tv_120_end.setOnClickListener(this);
        tv_150_end.setOnClickListener(this);
        tv_200_end.setOnClickListener(this);
        tv_250_end.setOnClickListener(this);
        tv_300_end.setOnClickListener(this);
        tv_500_end.setOnClickListener(this);

    }

    /**
     * Window params shared by every panel toggle and pick: alpha is 0.7 while a panel is open and
     * 1.0 otherwise.
     */
    WindowManager.LayoutParams lp;

    @Override
    public void onClick(View view) {
        // All clicks land here and are told apart by view id. Request codes 1 and 2 below are
        // matched again in onActivityResult.
        switch (view.getId()) {
            case R.id.relative_send://出发
                Intent intent = new Intent(this, RegionSelection.class);
                // Request code 1 marks the origin, so the picker's result fills tv_send; code 2
                // below fills tv_discharge.
                startActivityForResult(intent, 1);
                break;
            case R.id.relarive_discharge://目的地
                Intent intents = new Intent(this, RegionSelection.class);
                startActivityForResult(intents, 2);
                break;
            case R.id.rl_distance_start://起点距离选择界面
                // The first tap opens the start panel and hides the end panel, rl_xiehuo, the
                // search button, the history list and the delete control, so only the choices can
                // be touched. The second tap brings those back, except the end panel, and resets
                // alpha to 1.0.
                if (!start_distance) {
                    rl_start_show.setVisibility(View.VISIBLE);
                    start_distance = true;
                    rl_end_show.setVisibility(View.INVISIBLE);
                    rl_xiehuo.setVisibility(View.INVISIBLE);//动态隐藏点
                    tv_search.setVisibility(View.INVISIBLE);
                    list_history.setVisibility(View.INVISIBLE);
                    tv_delect.setVisibility(View.INVISIBLE);
                    // A changed alpha only reaches the window when the params are pushed back with
                    // setAttributes, which is why each change is followed by that call.
                    lp.alpha = 0.7f;
                    getWindow().setAttributes(lp);
                } else {
                    rl_start_show.setVisibility(View.INVISIBLE);
                    start_distance = false;
                    rl_xiehuo.setVisibility(View.VISIBLE);//动态隐藏点
                    tv_search.setVisibility(View.VISIBLE);
                    list_history.setVisibility(View.VISIBLE);
                    tv_delect.setVisibility(View.VISIBLE);
                    lp.alpha = 1.0f;
                    getWindow().setAttributes(lp);
                }

                break;
            case R.id.rl_distance_end://终点距离选择界面
                // Same toggle for the end panel, but it leaves the start panel and rl_xiehuo as
                // they are.
                if (!end_distance) {
                    rl_end_show.setVisibility(View.VISIBLE);
                    end_distance = true;
                    tv_search.setVisibility(View.INVISIBLE);
                    list_history.setVisibility(View.INVISIBLE);
                    tv_delect.setVisibility(View.INVISIBLE);
                    lp.alpha = 0.7f;
                    getWindow().setAttributes(lp);
                } else {
                    rl_end_show.setVisibility(View.INVISIBLE);
                    end_distance = false;
                    tv_search.setVisibility(View.VISIBLE);
                    list_history.setVisibility(View.VISIBLE);
                    tv_delect.setVisibility(View.VISIBLE);
                    lp.alpha = 1.0f;
                    getWindow().setAttributes(lp);
                }

                break;
            case R.id.tv_search:
                // The origin label is trimmed, then split on single whitespace characters. With
                // the text written by onActivityResult, "P C D" becomes the three parts [P, C, D].
                String add_A = tv_send.getText().toString().trim();
                String[] array_A = add_A.split("[\\s]");
                // A search is refused only if no origin was picked this session and the label
                // restored from prefs is also empty.
                if (search_province == null && add_A.length() == 0) {//起点省市县的内容为空,不能进行搜索
                    Utiles.toast(context, "您还没有填写出发地");
                } else {
                    // Likewise, the start distance passes if it was picked now or if a non-empty
                    // JuLi_A was saved earlier; only after both checks does the screen write to
                    // FindAty and finish.
                    if (distance_start == null && sharedPreferences.getString("JuLi_A", "").length() == 0) {//起点距离的内容为空,不能进行搜索
                        Utiles.toast(context, "您还没有填写出发距离");
                    } else {
                        // An empty destination label clears the three destination fields on
                        // FindAty, so a search can run without a destination.
                        if (tv_discharge.getText().toString().length() == 0) {
                            //目的地都未填写
                            FindAty.province_mdd = "";
                            FindAty.city_mdd = "";
                            FindAty.county_mdd = "";
                        } else {
                            String discharge = tv_discharge.getText().toString().trim();
                            // Expects the three-part form written by onActivityResult; parts 0 to
                            // 2 become province, city and district.
                            String[] array_Z = discharge.split("[\\s]");
                            FindAty.province_mdd = array_Z[0];
                            FindAty.city_mdd = array_Z[1];
                            FindAty.county_mdd = array_Z[2];
                        }
                        // When no end distance was picked now, the value FindAty held is blanked
                        // first, so only the block below can give it a value from prefs.
                        if (distance_end == null) {
                            //终点距离未选择
                            FindAty.distance_end = "";
                        }
                        // This block runs after the end-distance reset above. When the origin text
                        // is non-empty, a distance not picked in this session comes from the saved
                        // "JuLi_A" or "JuLi_Z" value (default "100"); a picked one stays.
                        if (add_A.length() != 0) {
                            // Parts 0 to 2 of the origin text overwrite whatever onActivityResult
                            // already stored in the same FindAty fields.
                            FindAty.province = array_A[0];
                            FindAty.city = array_A[1];
                            FindAty.county = array_A[2];
                            FindAty.distance_start = distance_start != null ? distance_start : sharedPreferences.getString("JuLi_A", "100");
                            FindAty.distance_end = distance_end != null ? distance_end : sharedPreferences.getString("JuLi_Z", "100");
                        }

                        // Result code 1 marks a completed search, while the back arrow uses 2, so
                        // the two exits can be told apart.
                        setResult(1);
                        finish();
                    }
                }
                break;
            // Each end choice restores alpha 1.0, closes the panel, and brings back the search
            // button, list and delete control. It writes its number to num_end, distance_end and
            // FindAty.distance_end, and shows the label in place of the no-distance text.
            case R.id.tv_distance50_end://选择的距离50公里
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                rl_end_show.setVisibility(View.INVISIBLE);
                num_end.setText("50");
                distance_end = "50";
                FindAty.distance_end = "50";
                num_end.setVisibility(View.VISIBLE);
                text_end.setVisibility(View.VISIBLE);
                tv_nodistance_end.setVisibility(View.INVISIBLE);
                tv_search.setVisibility(View.VISIBLE);
                list_history.setVisibility(View.VISIBLE);
                tv_delect.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_distance80_end://选择的距离80公里
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                rl_end_show.setVisibility(View.INVISIBLE);
                num_end.setText("80");
                distance_end = "80";
                FindAty.distance_end = "80";
                num_end.setVisibility(View.VISIBLE);
                text_end.setVisibility(View.VISIBLE);
                tv_nodistance_end.setVisibility(View.INVISIBLE);
                tv_search.setVisibility(View.VISIBLE);
                list_history.setVisibility(View.VISIBLE);
                tv_delect.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_distance100_end://选择的距离100公里
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                rl_end_show.setVisibility(View.INVISIBLE);
                num_end.setText("100");
                distance_end = "100";
                FindAty.distance_end = "100";
                num_end.setVisibility(View.VISIBLE);
                text_end.setVisibility(View.VISIBLE);
                tv_nodistance_end.setVisibility(View.INVISIBLE);
                tv_search.setVisibility(View.VISIBLE);
                list_history.setVisibility(View.VISIBLE);
                tv_delect.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_distance120_end://选择的距离120公里
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                rl_end_show.setVisibility(View.INVISIBLE);
                num_end.setText("120");
                distance_end = "120";
                FindAty.distance_end = "120";
                num_end.setVisibility(View.VISIBLE);
                text_end.setVisibility(View.VISIBLE);
                tv_nodistance_end.setVisibility(View.INVISIBLE);
                tv_search.setVisibility(View.VISIBLE);
                list_history.setVisibility(View.VISIBLE);
                tv_delect.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_distance150_end://选择的距离150公里
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                rl_end_show.setVisibility(View.INVISIBLE);
                num_end.setText("150");
                distance_end = "150";
                FindAty.distance_end = "150";
                num_end.setVisibility(View.VISIBLE);
                text_end.setVisibility(View.VISIBLE);
                tv_nodistance_end.setVisibility(View.INVISIBLE);
                tv_search.setVisibility(View.VISIBLE);
                list_history.setVisibility(View.VISIBLE);
                tv_delect.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_distance200_end://选择的距离200公里
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                rl_end_show.setVisibility(View.INVISIBLE);
                num_end.setText("200");
                distance_end = "200";
                FindAty.distance_end = "200";
                num_end.setVisibility(View.VISIBLE);
                text_end.setVisibility(View.VISIBLE);
                tv_nodistance_end.setVisibility(View.INVISIBLE);
                tv_search.setVisibility(View.VISIBLE);
                list_history.setVisibility(View.VISIBLE);
                tv_delect.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_distance250_end://选择的距离250公里
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                rl_end_show.setVisibility(View.INVISIBLE);
                num_end.setText("250");
                distance_end = "250";
                FindAty.distance_end = "250";
                num_end.setVisibility(View.VISIBLE);
                text_end.setVisibility(View.VISIBLE);
                tv_nodistance_end.setVisibility(View.INVISIBLE);
                tv_search.setVisibility(View.VISIBLE);
                list_history.setVisibility(View.VISIBLE);
                tv_delect.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_distance300_end://选择的距离300公里
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                rl_end_show.setVisibility(View.INVISIBLE);
                num_end.setText("300");
                distance_end = "300";
                FindAty.distance_end = "300";
                num_end.setVisibility(View.VISIBLE);
                text_end.setVisibility(View.VISIBLE);
                tv_nodistance_end.setVisibility(View.INVISIBLE);
                tv_search.setVisibility(View.VISIBLE);
                list_history.setVisibility(View.VISIBLE);
                tv_delect.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_distance500_end://选择的距离500公里
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                rl_end_show.setVisibility(View.INVISIBLE);
                num_end.setText("500");
                distance_end = "500";
                FindAty.distance_end = "500";
                num_end.setVisibility(View.VISIBLE);
                text_end.setVisibility(View.VISIBLE);
                tv_nodistance_end.setVisibility(View.INVISIBLE);
                tv_search.setVisibility(View.VISIBLE);
                list_history.setVisibility(View.VISIBLE);
                tv_delect.setVisibility(View.VISIBLE);
                break;

            // Start choices do the same for num_start, distance_start and FindAty.distance_start,
            // and also show rl_xiehuo again, since opening the start panel hid it.
            case R.id.tv_distance50://选择的距离50公里
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                rl_start_show.setVisibility(View.INVISIBLE);
                num_start.setText("50");
                distance_start = "50";
                FindAty.distance_start = "50";
                num_start.setVisibility(View.VISIBLE);
                text_start.setVisibility(View.VISIBLE);
                tv_nodistance_start.setVisibility(View.INVISIBLE);
                rl_xiehuo.setVisibility(View.VISIBLE);//动态隐藏点
                tv_search.setVisibility(View.VISIBLE);
                list_history.setVisibility(View.VISIBLE);
                tv_delect.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_distance80://选择的距离80公里
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                rl_start_show.setVisibility(View.INVISIBLE);
                num_start.setText("80");
                distance_start = "80";
                FindAty.distance_start = "80";
                num_start.setVisibility(View.VISIBLE);
                text_start.setVisibility(View.VISIBLE);
                tv_nodistance_start.setVisibility(View.INVISIBLE);
                rl_xiehuo.setVisibility(View.VISIBLE);//动态隐藏点
                tv_search.setVisibility(View.VISIBLE);
                list_history.setVisibility(View.VISIBLE);
                tv_delect.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_distance100://选择的距离100公里
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                rl_start_show.setVisibility(View.INVISIBLE);
                num_start.setText("100");
                distance_start = "100";
                FindAty.distance_start = "100";
                num_start.setVisibility(View.VISIBLE);
                text_start.setVisibility(View.VISIBLE);
                tv_nodistance_start.setVisibility(View.INVISIBLE);
                rl_xiehuo.setVisibility(View.VISIBLE);//动态隐藏点
                tv_search.setVisibility(View.VISIBLE);
                list_history.setVisibility(View.VISIBLE);
                tv_delect.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_distance120://选择的距离120公里
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                rl_start_show.setVisibility(View.INVISIBLE);
                num_start.setText("120");
                distance_start = "120";
                FindAty.distance_start = "120";
                num_start.setVisibility(View.VISIBLE);
                text_start.setVisibility(View.VISIBLE);
                tv_nodistance_start.setVisibility(View.INVISIBLE);
                rl_xiehuo.setVisibility(View.VISIBLE);//动态隐藏点
                tv_search.setVisibility(View.VISIBLE);
                list_history.setVisibility(View.VISIBLE);
                tv_delect.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_distance150://选择的距离150公里
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                rl_start_show.setVisibility(View.INVISIBLE);
                num_start.setText("150");
                distance_start = "150";
                FindAty.distance_start = "150";
                num_start.setVisibility(View.VISIBLE);
                text_start.setVisibility(View.VISIBLE);
                tv_nodistance_start.setVisibility(View.INVISIBLE);
                rl_xiehuo.setVisibility(View.VISIBLE);//动态隐藏点
                tv_search.setVisibility(View.VISIBLE);
                list_history.setVisibility(View.VISIBLE);
                tv_delect.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_distance200://选择的距离200公里
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                rl_start_show.setVisibility(View.INVISIBLE);
                num_start.setText("200");
                distance_start = "200";
                FindAty.distance_start = "200";
                num_start.setVisibility(View.VISIBLE);
                text_start.setVisibility(View.VISIBLE);
                tv_nodistance_start.setVisibility(View.INVISIBLE);
                rl_xiehuo.setVisibility(View.VISIBLE);//动态隐藏点
                tv_search.setVisibility(View.VISIBLE);
                list_history.setVisibility(View.VISIBLE);
                tv_delect.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_distance250://选择的距离250公里
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                rl_start_show.setVisibility(View.INVISIBLE);
                num_start.setText("250");
                distance_start = "250";
                FindAty.distance_start = "250";
                num_start.setVisibility(View.VISIBLE);
                text_start.setVisibility(View.VISIBLE);
                tv_nodistance_start.setVisibility(View.INVISIBLE);
                rl_xiehuo.setVisibility(View.VISIBLE);//动态隐藏点
                tv_search.setVisibility(View.VISIBLE);
                list_history.setVisibility(View.VISIBLE);
                tv_delect.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_distance300://选择的距离300公里
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                rl_start_show.setVisibility(View.INVISIBLE);
                num_start.setText("300");
                distance_start = "300";
                FindAty.distance_start = "300";
                num_start.setVisibility(View.VISIBLE);
                text_start.setVisibility(View.VISIBLE);
                tv_nodistance_start.setVisibility(View.INVISIBLE);
                rl_xiehuo.setVisibility(View.VISIBLE);//动态隐藏点
                tv_search.setVisibility(View.VISIBLE);
                list_history.setVisibility(View.VISIBLE);
                tv_delect.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_distance500://选择的距离500公里
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                rl_start_show.setVisibility(View.INVISIBLE);
                num_start.setText("500");
                distance_start = "500";
                FindAty.distance_start = "500";
                num_start.setVisibility(View.VISIBLE);
                text_start.setVisibility(View.VISIBLE);
                tv_nodistance_start.setVisibility(View.INVISIBLE);
                rl_xiehuo.setVisibility(View.VISIBLE);//动态隐藏点
                tv_search.setVisibility(View.VISIBLE);
                list_history.setVisibility(View.VISIBLE);
                tv_delect.setVisibility(View.VISIBLE);
                break;
            // Clearing happens on the server; the local rows are emptied only after a success
            // reply.
            case R.id.tv_delect://清空历史搜索
                DelectSearch();
                break;
            // Leaving this way does not undo anything: FindAty fields already changed by distance
            // picks or picker results keep their new values.
            case R.id.ic_back:
                setResult(2);
                finish();
                break;

            default:
                break;
        }
    }

    //获取历史搜索内容
    private void Search() {
        // Posts userid to URL.SEARCH_FIND; a network failure only shows a toast and leaves the
        // current rows as they were.
        OkHttpUtils.post().url(URL.SEARCH_FIND).addParams("userid", user).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Utiles.toast(context, "服务器未连接");
            }

            @Override
            public void onResponse(String response, int id) {
                // The reply is parsed into ReturnMobile first; a null reply or null data leaves
                // the list untouched.
                ReturnMobile returnMobile = new Gson().fromJson(response, ReturnMobile.class);
                if (returnMobile != null && returnMobile.getData() != null) {
                    // Serializing the data back to JSON and reading it with a TypeToken turns it
                    // into a typed list of Mobile_history_search, whatever shape Gson first gave
                    // it inside ReturnMobile.
                    String jsonelemt = new Gson().toJson(returnMobile.getData());
                    listmobile = new Gson().fromJson(jsonelemt, new TypeToken<List<Mobile_history_search>>() {
                    }.getType());
                    if (listmobile != null) {
                        // Clear followed by addAll refills the list object the adapter was built
                        // with, and notifyDataSetChanged redraws the rows; a reply holding an
                        // empty array leaves the list empty.
                        arraylist.clear();
                        arraylist.addAll(listmobile);
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }

    //清空历史记录
    private void DelectSearch() {
        // Posts userid to URL.DELECT_HISTORY; a network failure only shows a toast and keeps the
        // rows.
        OkHttpUtils.post().url(URL.DELECT_HISTORY).addParams("userid", user).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Utiles.toast(context, "服务器未连接");
            }

            @Override
            public void onResponse(String response, int id) {
                ReturnMobile returnMobile = new Gson().fromJson(response, ReturnMobile.class);
                if (returnMobile != null) {
                    // A retMessage of "0" is taken as success and empties the local list; any
                    // other value shows a failure toast and keeps the rows.
                    if (returnMobile.getRetMessage().equals("0")) {
                        Utiles.toast(context, "清空成功");
                        arraylist.clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        Utiles.toast(context, "清空失败");
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any returned Intent counts, while a null Intent keeps the
        // earlier choice and its label.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    // The label joins province, city and district with single spaces, the form the
                    // search click later splits; the same three values also go straight into
                    // FindAty.
                    tv_send.setText(data.getStringExtra("Provice") + " " + data.getStringExtra("City") +
                            " " + data.getStringExtra("District"));
                    // Non-null from here on, which satisfies the origin check in the search click
                    // on its own.
                    search_province = data.getStringExtra("Provice");
                    FindAty.province = data.getStringExtra("Provice");
                    FindAty.city = data.getStringExtra("City");
                    FindAty.county = data.getStringExtra("District");
                }
                break;
            case 2:
                if (data != null) {
                    tv_discharge.setText(data.getStringExtra("Provice") +
                            " " + data.getStringExtra("City") + " " + data.getStringExtra("District"));
                    // Mirrors the origin case for the destination, filling the _mdd fields on
                    // FindAty.
                    search_province_mdd = data.getStringExtra("Provice");
                    FindAty.province_mdd = data.getStringExtra("Provice");
                    FindAty.city_mdd = data.getStringExtra("City");
                    FindAty.county_mdd = data.getStringExtra("District");
                }
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Saves the four labels as shown, trimmed, so the next onCreate restores them. A distance
        // label with no number saves as an empty string, which the search check treats as missing.
        super.onDestroy();
        //实例化SharedPreferences.Editor对象
        SharedPreferences.Editor editor = sharedPreferences.edit();
        //用putString的方法保存数据
        editor.putString("add_A", tv_send.getText().toString().trim());
        editor.putString("add_Z", tv_discharge.getText().toString().trim());
        //用putString的方法保存数据
        editor.putString("JuLi_A", num_start.getText().toString().trim());
        // These become JuLi_A and JuLi_Z, the fallbacks the search click reads; commit below
        // writes them synchronously before the Activity is gone.
        editor.putString("JuLi_Z", num_end.getText().toString().trim());
        //提交当前数据
        editor.commit();
    }
}
