/*
 * Runs the home screen, a grid of nine image buttons that lead to the app's feature screens. A tap
 * highlights the tapped icon and stores a number in pendingAction, then jinyong() asks the server
 * about the stored phone's account. The server's answer either marks the account disabled or opens
 * the screen for that number, after login and VIP checks, and then resets pendingAction to 0.
 * onResume repeats the check when logged in, and two back presses within two seconds end the
 * process.
 */
package bravatra.com.bigticket.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.activity.bank.BankAty;
import bravatra.com.bigticket.activity.find.FindAty;
import bravatra.com.bigticket.activity.hotel.HotelAty;
import bravatra.com.bigticket.activity.mine.mine_infor;
import bravatra.com.bigticket.activity.repair.RepairAty;
import bravatra.com.bigticket.activity.send.SendAty;
import bravatra.com.bigticket.activity.speed.SpeedAty;
import bravatra.com.bigticket.common.ReturnMobile;
import bravatra.com.bigticket.common.Utiles;
import bravatra.com.bigticket.common.http.URL;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class HomeAty extends Activity implements View.OnClickListener {

    /**
     * Set to this in onCreate; the callbacks and Utiles calls below use it in place of the
     * activity.
     */
    private Context context;
    /**
     * Nine icon views bound in initview; each tap resets them so only the chosen one shows its
     * _select image.
     */
    private ImageView ic_repair, ic_find, ic_send, ic_parts, ic_bank, ic_address, ic_speed, ic_equipment, ic_mine;
    /**
     * A single Intent is reused for every launch; setClass retargets it each time, and the "type"
     * extra tells RepairAty which of its three entries (repair, parts, equipment) was chosen.
     */
    private Intent intent = new Intent();
    /**
     * Static, so the value outlives this activity instance; it is written from the server answer
     * in jinyong().
     */
    private static boolean jinyong = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_aty);
        context = this;

        // Must follow setContentView, because findViewById in initview searches the layout
        // inflated there.
        initview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the disabled flag each time the screen returns to the front. pendingAction is
        // normally 0 here because every launch resets it, so the answer only updates jinyong and
        // opens nothing.
        if (Utiles.getlogin(context)) {
            jinyong();
        }
    }

    /**
     * Sends an asynchronous POST with the stored phone number. Nothing happens at call time; all
     * the work, including navigation, runs in the callback once the server replies, so the result
     * depends on pendingAction at reply time, not at tap time.
     */
    private void jinyong() {
        OkHttpUtils.post().url(URL.YZ_STATE)
                .addParams("phone", Utiles.getPhone(context))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Utiles.toast(context, "服务器未连接");
                // Clearing the action on failure keeps a later resume check from opening a screen
                // the user tapped before the error.
                pendingAction = 0;
            }

            @Override
            public void onResponse(String response, int id) {
                // Gson gives null for an empty body; the null check below then skips everything
                // and leaves pendingAction as it was.
                ReturnMobile mobile = new Gson().fromJson(response, ReturnMobile.class);
                if (mobile != null) {
                    String retMessage = mobile.getRetMessage();
                    // The constant is compared first, so a null retMessage falls to the else
                    // branch and the account counts as enabled.
                    if ("1".equals(retMessage)) {
                        jinyong = true; //当前被禁用
                        Utiles.toast(context, "对不起，您的账号已经被禁用");
                        // A disabled account drops the pending tap, so no screen opens until a
                        // fresh check passes.
                        pendingAction = 0;
                    } else {
                        jinyong = false;

                        // The numbers match the taps in onClick, 1 for repair through 9 for mine;
                        // 0 means a resume check with nothing to open.
                        switch (pendingAction) {
                            case 0:
                                // 无操作
                                break;

                            // Example: tap repair, pendingAction becomes 1, the server answers
                            // with something other than "1", and with login and VIP checks passing
                            // RepairAty opens with type "1"; if not logged in, only the login
                            // toast shows.
                            case 1:
                                // 处理维修页面跳转逻辑
                                if (Utiles.getlogin(context)) {
                                    if (Utiles.getVIP(context)) {
                                        intent.setClass(context, RepairAty.class);
                                        intent.putExtra("type", "1");
                                        startActivity(intent);
                                    } else {
                                        Utiles.toast(context, "亲，您还没有权限呢");
                                    }
                                } else {
                                    Utiles.toast(context, "您还没有登录呢");
                                }
                                // Resetting here stops the next onResume check from opening the
                                // same screen again.
                                pendingAction = 0; // 清除待处理操作
                                break;

                            case 2:
                                // 处理找车页面跳转逻辑
                                if (Utiles.getlogin(context)) {
                                    if (Utiles.getVIP(context)) {
                                        intent.setClass(context, FindAty.class);
                                        startActivity(intent);
                                    } else {
                                        Utiles.toast(context, "亲，您还没有权限呢");
                                    }
                                } else {
                                    Utiles.toast(context, "您还没有登录呢");
                                }
                                pendingAction = 0; // 清除待处理操作
                                break;

                            case 3:
                                // 处理配送页面跳转逻辑
                                if (Utiles.getlogin(context)) {
                                    if (Utiles.getVIP(context)) {
                                        intent.setClass(context, SendAty.class);
                                        startActivity(intent);
                                    } else {
                                        Utiles.toast(context, "亲，您还没有权限呢");
                                    }
                                } else {
                                    Utiles.toast(context, "您还没有登录呢");
                                }
                                pendingAction = 0; // 清除待处理操作
                                break;

                            // Parts opens the same RepairAty as repair, told apart only by type
                            // "2".
                            case 4:
                                // 处理配件页面跳转逻辑
                                if (Utiles.getlogin(context)) {
                                    if (Utiles.getVIP(context)) {
                                        intent.setClass(context, RepairAty.class);
                                        intent.putExtra("type", "2");
                                        startActivity(intent);
                                    } else {
                                        Utiles.toast(context, "亲，您还没有权限呢");
                                    }
                                } else {
                                    Utiles.toast(context, "您还没有登录呢");
                                }
                                pendingAction = 0; // 清除待处理操作
                                break;

                            case 5:
                                // 处理银行页面跳转逻辑
                                if (Utiles.getlogin(context)) {
                                    if (Utiles.getVIP(context)) {
                                        intent.setClass(context, BankAty.class);
                                        startActivity(intent);
                                    } else {
                                        Utiles.toast(context, "亲，您还没有权限呢");
                                    }
                                } else {
                                    Utiles.toast(context, "您还没有登录呢");
                                }
                                pendingAction = 0; // 清除待处理操作
                                break;

                            case 6:
                                // 处理住宿页面跳转逻辑
                                if (Utiles.getlogin(context)) {
                                    if (Utiles.getVIP(context)) {
                                        intent.setClass(context, HotelAty.class);
                                        startActivity(intent);
                                    } else {
                                        Utiles.toast(context, "亲，您还没有权限呢");
                                    }
                                } else {
                                    Utiles.toast(context, "您还没有登录呢");
                                }
                                pendingAction = 0; // 清除待处理操作
                                break;

                            case 7:
                                // 处理测速页面跳转逻辑
                                if (Utiles.getlogin(context)) {
                                    if (Utiles.getVIP(context)) {
                                        intent.setClass(context, SpeedAty.class);
                                        startActivity(intent);
                                    } else {
                                        Utiles.toast(context, "亲，您还没有权限呢");
                                    }
                                } else {
                                    Utiles.toast(context, "您还没有登录呢");
                                }
                                pendingAction = 0; // 清除待处理操作
                                break;

                            // Equipment also opens RepairAty, with type "3".
                            case 8:
                                // 处理设备页面跳转逻辑
                                if (Utiles.getlogin(context)) {
                                    if (Utiles.getVIP(context)) {
                                        intent.setClass(context, RepairAty.class);
                                        intent.putExtra("type", "3");
                                        startActivity(intent);
                                    } else {
                                        Utiles.toast(context, "亲，您还没有权限呢");
                                    }
                                } else {
                                    Utiles.toast(context, "您还没有登录呢");
                                }
                                pendingAction = 0; // 清除待处理操作
                                break;

                            // Unlike cases 1 to 8 this case skips the login and VIP checks, and
                            // its icon highlighting happens here, after the reply, rather than in
                            // onClick.
                            case 9:
                                // 处理我的页面跳转逻辑
                                ic_repair.setImageResource(R.mipmap.repair);
                                ic_find.setImageResource(R.mipmap.banche);
                                ic_send.setImageResource(R.mipmap.send_goods);
                                ic_parts.setImageResource(R.mipmap.parts);
                                ic_bank.setImageResource(R.mipmap.bank);
                                ic_address.setImageResource(R.mipmap.address);
                                ic_speed.setImageResource(R.mipmap.speed);
                                ic_equipment.setImageResource(R.mipmap.shebei);
                                ic_mine.setImageResource(R.mipmap.mine_select);

                                intent.setClass(context, mine_infor.class);
                                startActivity(intent);
                                pendingAction = 0; // 清除待处理操作
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Binds each icon and routes its clicks to onClick on this activity.
     */
    private void initview() {
        ic_repair = findViewById(R.id.image_repair);
        ic_find = findViewById(R.id.image_find);
        ic_send = findViewById(R.id.image_send);
        ic_parts = findViewById(R.id.image_parts);
        ic_bank = findViewById(R.id.image_bank);
        ic_address = findViewById(R.id.image_address);
        ic_speed = findViewById(R.id.image_speed);
        ic_equipment = findViewById(R.id.image_equipment);
        ic_mine = findViewById(R.id.image_mine);

        ic_repair.setOnClickListener(this);
        ic_find.setOnClickListener(this);
        ic_send.setOnClickListener(this);
        ic_parts.setOnClickListener(this);
        ic_bank.setOnClickListener(this);
        ic_address.setOnClickListener(this);
        ic_speed.setOnClickListener(this);
        ic_equipment.setOnClickListener(this);
        ic_mine.setOnClickListener(this);
    }

    /**
     * Time of the last back press that showed the exit prompt; starting at 0 makes the first press
     * always prompt.
     */
    private long exitTime = 0;
    /**
     * The one slot shared by onClick and the callback. A second tap before the first reply
     * overwrites it; the first reply then acts on the newer tap and clears it, and the later reply
     * finds 0 and opens nothing.
     */
    int pendingAction = 0;

    @Override
    public void onClick(View v) {
        // Each case selects its own icon, resets the other eight to their plain images, records
        // its action number and starts the account check.
        switch (v.getId()) {
            case R.id.image_repair:
                pendingAction = 1;
                ic_repair.setImageResource(R.mipmap.repair_select);
                ic_find.setImageResource(R.mipmap.banche);
                ic_send.setImageResource(R.mipmap.send_goods);
                ic_parts.setImageResource(R.mipmap.parts);
                ic_bank.setImageResource(R.mipmap.bank);
                ic_address.setImageResource(R.mipmap.address);
                ic_speed.setImageResource(R.mipmap.speed);
                ic_equipment.setImageResource(R.mipmap.shebei);
                ic_mine.setImageResource(R.mipmap.mine);
                jinyong();
                break;
            case R.id.image_find:
                pendingAction = 2;
                ic_repair.setImageResource(R.mipmap.repair);
                ic_find.setImageResource(R.mipmap.find_select);
                ic_send.setImageResource(R.mipmap.send_goods);
                ic_parts.setImageResource(R.mipmap.parts);
                ic_bank.setImageResource(R.mipmap.bank);
                ic_address.setImageResource(R.mipmap.address);
                ic_speed.setImageResource(R.mipmap.speed);
                ic_equipment.setImageResource(R.mipmap.shebei);
                ic_mine.setImageResource(R.mipmap.mine);
                jinyong();
                break;
            case R.id.image_send:
                pendingAction = 3;
                ic_repair.setImageResource(R.mipmap.repair);
                ic_find.setImageResource(R.mipmap.banche);
                ic_send.setImageResource(R.mipmap.send_select);
                ic_parts.setImageResource(R.mipmap.parts);
                ic_bank.setImageResource(R.mipmap.bank);
                ic_address.setImageResource(R.mipmap.address);
                ic_speed.setImageResource(R.mipmap.speed);
                ic_equipment.setImageResource(R.mipmap.shebei);
                ic_mine.setImageResource(R.mipmap.mine);
                jinyong();
                break;
            case R.id.image_parts:
                pendingAction = 4;
                ic_repair.setImageResource(R.mipmap.repair);
                ic_find.setImageResource(R.mipmap.banche);
                ic_send.setImageResource(R.mipmap.send_goods);
                ic_parts.setImageResource(R.mipmap.parts_select);
                ic_bank.setImageResource(R.mipmap.bank);
                ic_address.setImageResource(R.mipmap.address);
                ic_speed.setImageResource(R.mipmap.speed);
                ic_equipment.setImageResource(R.mipmap.shebei);
                ic_mine.setImageResource(R.mipmap.mine);
                jinyong();
                break;
            case R.id.image_bank:
                pendingAction = 5;
                ic_repair.setImageResource(R.mipmap.repair);
                ic_find.setImageResource(R.mipmap.banche);
                ic_send.setImageResource(R.mipmap.send_goods);
                ic_parts.setImageResource(R.mipmap.parts);
                ic_bank.setImageResource(R.mipmap.bank_select);
                ic_address.setImageResource(R.mipmap.address);
                ic_speed.setImageResource(R.mipmap.speed);
                ic_equipment.setImageResource(R.mipmap.shebei);
                ic_mine.setImageResource(R.mipmap.mine);
                jinyong();
                break;
            case R.id.image_address:
                pendingAction = 6;
                ic_repair.setImageResource(R.mipmap.repair);
                ic_find.setImageResource(R.mipmap.banche);
                ic_send.setImageResource(R.mipmap.send_goods);
                ic_parts.setImageResource(R.mipmap.parts);
                ic_bank.setImageResource(R.mipmap.bank);
                ic_address.setImageResource(R.mipmap.address_select);
                ic_speed.setImageResource(R.mipmap.speed);
                ic_equipment.setImageResource(R.mipmap.shebei);
                ic_mine.setImageResource(R.mipmap.mine);
                jinyong();
                break;
            case R.id.image_speed:
                pendingAction = 7;
                ic_repair.setImageResource(R.mipmap.repair);
                ic_find.setImageResource(R.mipmap.banche);
                ic_send.setImageResource(R.mipmap.send_goods);
                ic_parts.setImageResource(R.mipmap.parts);
                ic_bank.setImageResource(R.mipmap.bank);
                ic_address.setImageResource(R.mipmap.address);
                ic_speed.setImageResource(R.mipmap.speed_select);
                ic_equipment.setImageResource(R.mipmap.shebei);
                ic_mine.setImageResource(R.mipmap.mine);
                jinyong();
                break;
            case R.id.image_equipment:
                pendingAction = 8;
                ic_repair.setImageResource(R.mipmap.repair);
                ic_find.setImageResource(R.mipmap.banche);
                ic_send.setImageResource(R.mipmap.send_goods);
                ic_parts.setImageResource(R.mipmap.parts);
                ic_bank.setImageResource(R.mipmap.bank);
                ic_address.setImageResource(R.mipmap.address);
                ic_speed.setImageResource(R.mipmap.speed);
                ic_equipment.setImageResource(R.mipmap.equipment_select);
                ic_mine.setImageResource(R.mipmap.mine);
                jinyong();
                break;
            // Mine leaves the icons alone here; case 9 in the callback sets them after the server
            // replies.
            case R.id.image_mine:
                pendingAction = 9;
                jinyong();
                break;

            default:
                break;
        }
    }

    /**
     * Takes over the back key so a single press only warns instead of leaving.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: presses at 10000 ms and 11500 ms are 1500 apart, so the second exits; a
            // second press at 12500 ms is 2500 apart, which shows the prompt again and restarts
            // the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // finish closes this screen and System.exit then ends the whole process, including
                // any other activities.
                System.exit(0);
            }
            // Returning true consumes the event, so the default back handling does not close the
            // screen on the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
