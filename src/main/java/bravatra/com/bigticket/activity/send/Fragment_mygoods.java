/*
 * Lists the goods posted under the stored phone number and opens a web detail page for a tapped
 * item. The list loads only for a logged-in account, and item taps are wired only after the server
 * says the account is not disabled. The account check runs when the view is built and on each
 * resume, with pendingAction recording that the click listener still needs binding. A disabled
 * reply removes the listener and re-arms that flag. Returning from the detail page with result
 * code 2 reloads the list.
 */
package bravatra.com.bigticket.activity.send;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.adapter.sendgoods.Adapter_SendGoods;
import bravatra.com.bigticket.common.ReturnMobile;
import bravatra.com.bigticket.common.Utiles;
import bravatra.com.bigticket.common.http.URL;
import bravatra.com.bigticket.common.web.Web_delect_goods;
import bravatra.com.bigticket.moudle.sendgoods.Mobile_SendGoods;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 我的发货
 */

public class Fragment_mygoods extends Fragment {
    private ListView listView;
    private Adapter_SendGoods adapter;
    /**
     * Backing list handed to the adapter; it is cleared and refilled from listmobile on each load.
     */
    private List<Mobile_SendGoods> arraylist = new ArrayList<Mobile_SendGoods>();
    /**
     * Last parsed server list; item clicks read the link from it by position.
     */
    private List<Mobile_SendGoods> listmobile;
    private View view;
    /**
     * 判断是否禁用
     */
    public boolean jinyonged = false;
    /**
     * ACTION_BIND_ITEM_CLICK means the item click listener must be attached on the next reply that
     * is not "disabled"; 0 means it is already attached.
     */
    int pendingAction = 0;
    private static final int ACTION_BIND_ITEM_CLICK = 1;

    public static Fragment_mygoods getInstance() {
        Fragment_mygoods fragment = new Fragment_mygoods();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached, so the list load and account check below run only when it is first
        // inflated.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_mygoods,container,false);
        initview();
        // Loads the list only for a logged-in account whose jinyonged flag is false; a user who is
        // not logged in gets a toast and an empty list.
        if (Utiles.getlogin(getActivity())) {
            if (jinyonged) {
                Utiles.toast(getActivity(), "对不起，您的账号已经被禁用");
            } else {
                getList();
            }
        } else {
            Utiles.toast(getActivity(), "亲，您还没有登录哦！");
        }

        return view;
    }

    private void initview() {
        listView = (ListView) view.findViewById(R.id.list_mygoods);
        // Arms the click binding before the first account check, so a reply that is not "disabled"
        // attaches the listener.
        pendingAction = ACTION_BIND_ITEM_CLICK;
        jinyong();
    }

    @Override
    public void onResume() {
        super.onResume();
        jinyong();
    }

    /**
     * 是否被禁用
     */
    private void jinyong() {
        // Posts the phone to the account-state endpoint. On "1" the account is disabled: taps stop
        // because the listener is removed, and the binding is re-armed. Any other reply clears the
        // flag, binds the listener if armed, then disarms it.
        OkHttpUtils
                .post()
                .url(URL.YZ_STATE)
                .addParams("phone", Utiles.getPhone(getActivity()))
                .build()
                .execute(new StringCallback() {
                             @Override
                             public void onError(Call call, Exception e, int id) {
                                 Utiles.toast(getActivity(), "服务器未连接");
                             }

                             @Override
                             public void onResponse(String response, int id) {
                                 ReturnMobile mobile = new Gson().fromJson(response, ReturnMobile.class);
                                 if (mobile != null) {
                                     if ("1".equals(mobile.getRetMessage())) {
                                         jinyonged = true;
                                         Utiles.toast(getActivity(), "对不起，您的账号已经被禁用");
                                         listView.setOnItemClickListener(null);
                                         pendingAction = ACTION_BIND_ITEM_CLICK;
                                     } else {
                                         jinyonged = false;
                                         switch (pendingAction) {
                                             case ACTION_BIND_ITEM_CLICK:
                                                 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                     @Override
                                                     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                         Intent intent = new Intent();
                                                         // Opens the item's link in Web_delect_goods with
                                                         // request code 1; a result code of 2 from it reloads
                                                         // the list in onActivityResult.
                                                         intent.putExtra("url", listmobile.get(position).getLink());
                                                         intent.putExtra("title", "货物详情");
                                                         intent.putExtra("finish", "yes");
                                                         intent.setClass(getActivity(), Web_delect_goods.class);
                                                         startActivityForResult(intent, 1);
                                                     }
                                                 });

                                                 pendingAction = 0;
                                                 break;
                                         }
                                     }
                                 }
                             }
                         }

                );
    }

    private void getList() {
        // Fetches the user's posted goods, keyed by phone.
        OkHttpUtils
                .post()
                .url(URL.GOODS)
                .addParams("phone", Utiles.getPhone(getActivity()))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utiles.toast(getActivity(), "服务器未连接");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        final ReturnMobile mobile = new Gson().fromJson(response, ReturnMobile.class);
                        if (mobile != null) {
                            // data is deserialized generically, so it is written back to JSON and
                            // parsed again with a TypeToken to get typed Mobile_SendGoods objects.
                            listmobile = new Gson().fromJson(
                                    new Gson().toJson(mobile.getData()), new TypeToken<List<Mobile_SendGoods>>() {
                                    }.getType());


                            if (listmobile != null) {
                                listView.setVisibility(View.VISIBLE);
                                arraylist.clear();
                                arraylist.addAll(listmobile);
                                // A new adapter is built on each load over the refilled arraylist.
                                adapter = new Adapter_SendGoods(getActivity(), arraylist);
                                listView.setAdapter(adapter);
                            }
                        } else {
                            // Only a reply that parses to null hides the list; a null data list
                            // leaves the list's visibility and contents unchanged.
                            listView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 does nothing and 2 reloads the list; other codes are ignored.
        if (resultCode == 1) {

        } else if (resultCode == 2) {
            getList();
        }
    }
}
