/*
 * Shows either a login form or the personal-center screen, chosen once in onCreate from the
 * "persioned" flag in the "persion" SharedPreferences. In center mode, initview wires the rows to
 * onClick, and onResume calls getInformation whenever Utiles.getlogin reports a login.
 * getInformation posts the stored phone and fills the name, car count and avatar from the first
 * record of the reply. In login mode, onClick checks the phone and password lengths, then
 * LoginInfo posts the username with an MD5 of the password. Depending on the returned message
 * code, LoginInfo saves login state and either opens Lable_Aty once or finishes. A result code of
 * 1 coming back from InformationAty triggers a fresh profile fetch.
 */
package bravatra.com.bigticket.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.common.ReturnMobile;
import bravatra.com.bigticket.common.Utiles;
import bravatra.com.bigticket.common.dialog.CustomeDialog;
import bravatra.com.bigticket.common.http.URL;
import bravatra.com.bigticket.common.web.Web_weather;
import bravatra.com.bigticket.moudle.mine.Mobile_Login;
import bravatra.com.bigticket.moudle.mine.Mobile_Mine;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * 个人中心
 */
public class mine_infor extends Activity implements View.OnClickListener {
    private Context context;
    /**
     * Every navigation branch of onClick reuses this one Intent. setClass replaces the target each
     * time, but extras put on it earlier stay attached and travel with later launches.
     */
    private Intent intent = new Intent();
    private RelativeLayout rl_weather;
    private RelativeLayout rl_myInfo;
    private RelativeLayout rl_service_phone;
    private RelativeLayout rl_Report_proposal;
    private RelativeLayout rl_real_car;
    private RelativeLayout rl_openMember;
    private RelativeLayout rl_save;
    private RelativeLayout rl_title;
    private RelativeLayout rl_more;
    private TextView tv_title;
    private ImageView ic_back, ic_totu;
    private TextView tv_name, tv_phone, tv_carnum;

    /**
     * phone is reloaded from Utiles in both initview and getInformation. time and type stay null
     * until a fetch succeeds, and type only changes when the server's hztype is non-empty.
     */
    String phone = "", time, type;

    /**
     * Both start as empty strings, so the null checks in onClick only fail if the server itself
     * returned a null link.
     */
    String name = "", link = "";
    /**
     * Holds the last parsed profile list; only element 0 is ever read.
     */
    List<Mobile_Mine> listmobile;

    private ImageView tv_Username;

    //登录模块
    private TextView tv_regist, tv_forget, tv_login;
    private EditText ed_phone, ed_password;
    private ImageView ic_back_login;
    /**
     * Set to the new instance in onCreate and reset to null in onDestroy; nothing in this class
     * reads it.
     */
    public static mine_infor mine = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mine = this;
        // The flag defaults to false, so a fresh install gets the login layout. Only the chosen
        // branch looks up its views, and the other branch's view fields stay null for this
        // instance.
        SharedPreferences sp = getSharedPreferences(
                "persion", Context.MODE_PRIVATE);
        if (sp.getBoolean("persioned", false)) {
            setContentView(R.layout.activity_mine_infor);
            inittitle();
            initview();
        } else {
            setContentView(R.layout.activity_login);
            initlogin();
        }

    }

    //登录模块初始化
    private void initlogin() {
        ic_back_login = (ImageView) findViewById(R.id.ic_back_login);
        tv_regist = (TextView) findViewById(R.id.tv_regist);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_password = (EditText) findViewById(R.id.ed_password);
        // Combining the text class with the password variation masks what is typed into the
        // password field.
        ed_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        tv_forget = (TextView) findViewById(R.id.tv_forget_password);
        tv_login = (TextView) findViewById(R.id.tv_login);
        ic_back_login.setOnClickListener(this);
        tv_regist.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        tv_login.setOnClickListener(this);
    }


    /**
     * Title bar setup for the center layout only; it runs before initview and routes the back
     * arrow to onClick.
     */
    private void inittitle() {
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ic_back = (ImageView) findViewById(R.id.ic_back);
        tv_title.setText("个人中心");
        ic_back.setVisibility(View.VISIBLE);
        ic_back.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and again on every return to this screen, so the profile is
        // refetched each time it becomes visible while logged in. The fetch writes to tv_carnum,
        // tv_name and ic_totu, which only initview looks up.
        if (Utiles.getlogin(this)) {
            getInformation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mine = null;
    }

    private void initview() {
        // The phone is read here, before the label is built, so the label reflects the login
        // stored at creation time.
        phone = Utiles.getPhone(context);
        rl_myInfo = (RelativeLayout) findViewById(R.id.rl_myinfomation);
        rl_myInfo.setOnClickListener(this);
        rl_openMember = (RelativeLayout) findViewById(R.id.rl_openMember);
        rl_openMember.setOnClickListener(this);
        rl_more = (RelativeLayout) findViewById(R.id.rl_more_mine);
        rl_more.setOnClickListener(this);
        rl_real_car = (RelativeLayout) findViewById(R.id.rl_real_car);
        rl_real_car.setOnClickListener(this);
        rl_Report_proposal = (RelativeLayout) findViewById(R.id.rl_Report_proposal);
        rl_Report_proposal.setOnClickListener(this);
        rl_service_phone = (RelativeLayout) findViewById(R.id.rl_service_phone);
        rl_service_phone.setOnClickListener(this);
        ic_totu = (ImageView) findViewById(R.id.image_totu);
        ic_totu.setOnClickListener(this);
        tv_Username = (ImageView) findViewById(R.id.tv_Username_modify);
        tv_Username.setOnClickListener(this);
        rl_save = (RelativeLayout) findViewById(R.id.rl_save_mine);
        rl_save.setOnClickListener(this);
        tv_phone = (TextView) findViewById(R.id.tv_UserPhone);
        // The label shows whatever Utiles.replaceSubString returns for the stored phone, after a
        // fixed prefix.
        String replacPphone = Utiles.replaceSubString(phone);
        tv_phone.setText("注册手机号  " + replacPphone);
        rl_weather = (RelativeLayout) findViewById(R.id.rl_weather);
        rl_weather.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_UserName);
        tv_carnum = (TextView) findViewById(R.id.tv_carNum);
    }

    //取出登录数据
    private void getInformation() {
        phone = Utiles.getPhone(this);
        // Posts the current stored phone to ME_INFORMATION. Errors only raise a toast and leave
        // the existing views untouched.
        OkHttpUtils.post().url(URL.ME_INFORMATION).addParams("phone", phone).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Utiles.toast(mine_infor.this, "服务器未连接");
            }

            @Override
            public void onResponse(String response, int id) {
                // The envelope is parsed first, then its data is serialized back to JSON and
                // parsed again with a TypeToken. This way the elements come out as Mobile_Mine
                // objects whatever form getData hands them over in.
                ReturnMobile mobile = new Gson().fromJson(response,
                        ReturnMobile.class);
                if (mobile != null && mobile.getData() != null) {
                    listmobile = new Gson().fromJson(
                            new Gson().toJson(mobile.getData()),
                            new TypeToken<List<Mobile_Mine>>() {
                            }.getType());

                    // An empty or missing list changes nothing, so the previous name, link, time
                    // and views are kept.
                    if (listmobile != null && !listmobile.isEmpty()) {
                        name = listmobile.get(0).getName();
                        time = listmobile.get(0).getTime();
                        link = listmobile.get(0).getLink();
                        //显示个人车辆
                        tv_carnum.setText(listmobile.get(0).getClsl() + "辆");
                        // A null or empty hztype keeps the earlier type, so one blank reply does
                        // not erase a known value.
                        if (listmobile.get(0).getHztype() != null && !listmobile.get(0).getHztype().equals("")) {
                            type = listmobile.get(0).getHztype();
                        }
                        //显示用户名
                        tv_name.setText(name);
                        // Loads the avatar asynchronously from the returned link into the header
                        // image.
                        ImageLoader.getInstance().displayImage(link, ic_totu);
                    }
                }
            }
        });

    }

    //登录模块
    private void LoginInfo(String username, String pwd) {
        // Only the MD5 of the password is added to the request; the plain pwd is not posted by
        // this method.
        String MD5OWD = Utiles.md5(pwd);
        OkHttpUtils.post().url(URL.LOGIN_INFO).addParams("username", username)
                .addParams("pwd", MD5OWD).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Utiles.toast(context, "服务器未连接");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("日志", "登录返回数据" + response);
                Mobile_Login mobile = new Gson().fromJson(response,
                        Mobile_Login.class);
                if (mobile != null) {
                    // The message code picks the branch. "-1" raises a failure toast, "0" is a
                    // full login that also sets the VIP flag, "2" is a login pending review
                    // without the VIP flag, and "3" is a disabled account. Any other code does
                    // nothing visible.
                    if (mobile.getMessages().equals("-1")) {
                        Utiles.toast(context, "登录失败");
                    } else if (mobile.getMessages().equals("0")) {
                        Utiles.savelogin(context, true);
                        Utiles.savePhone(context, username);
                        Utiles.saveVIP(context, true);
                        // While getFirst is false, the label screen is opened with first="1" and
                        // the flag is then set, so later logins simply finish. LoginFirst still
                        // runs after finish(), because finish only schedules closing and does not
                        // stop this method.
                        if (!Utiles.getFirst(context)) {
                            Intent intent = new Intent();
                            intent.putExtra("first", "1");
                            intent.setClass(context, Lable_Aty.class);
                            startActivity(intent);
                            finish();
                            Utiles.LoginFirst(context, true);
                        } else {
                            finish();
                        }
                    } else if (mobile.getMessages().equals("2")) {
                        // Code "2" stores the login and phone like code "0" but skips saveVIP, so
                        // the VIP flag keeps whatever value it had before.
                        Utiles.toast(context, "提示会员信息正在审核，请耐心等待...");
                        Utiles.savelogin(context, true);
                        Utiles.savePhone(context, username);

                        if (!Utiles.getFirst(context)) {
                            Intent intent = new Intent();
                            intent.putExtra("first", "1");
                            intent.setClass(context, Lable_Aty.class);
                            startActivity(intent);
                            finish();
                            Utiles.LoginFirst(context, true);
                        } else {
                            finish();
                        }
                    } else if (mobile.getMessages().equals("3")) {
                        Utiles.toast(context, "对不起，您的账号已经被禁用");
                    }
                } else {
                    Utiles.toast(context, "请求返回数据为空了");
                }
            }
        });
    }

    //该手机号已在另外设备登录
    private void initVerification() {
        // The window is dimmed to 0.6 alpha before the dialog shows. Both buttons dismiss the
        // dialog and put the alpha back to 1.0, so either choice undoes the dimming.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        CustomeDialog.Builder builder = new CustomeDialog.Builder(this);
        builder.setMessage("亲，您的账号已在其他设备登录，"
                + "请将其退出后再重新登录或联系管理员");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1.0f;
                        getWindow().setAttributes(lp);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    }
                });
        builder.setNeggativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1.0f;
                        getWindow().setAttributes(lp);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    }
                });
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //登录模块
            case R.id.ic_back_login:
                finish();
                break;
            case R.id.tv_regist:
                intent.setClass(context, RegistAty_One.class);
                startActivity(intent);
                break;
            case R.id.tv_login:
                String username = ed_phone.getText().toString();
                String pwd = ed_password.getText().toString();
                // The checks run in order: phone non-empty, phone exactly 11 characters, password
                // non-empty, password 6 to 20 characters. The first failure picks the toast. For
                // example, a 10-digit phone gets the phone-format toast even if the password is
                // empty.
                if (ed_phone.length() != 0) {
                    if (ed_phone.length() == 11) {
                        if (ed_password.length() != 0) {
                            // The single & evaluates both comparisons, which gives the same result
                            // here as &&. A 5-character password fails, and a 6-character one
                            // reaches LoginInfo.
                            if (ed_password.length() >= 6 & ed_password.length() <= 20) {
                                LoginInfo(username, pwd);
                            } else {
                                Utiles.toast(context, "亲，密码格式不正确，请重新输入");
                            }
                        } else {
                            Utiles.toast(context, "亲，请输入密码");
                        }
                    } else {
                        Utiles.toast(context, "亲，手机号格式不正确，请重新输入");
                    }
                } else {
                    Utiles.toast(context, "亲，请输入手机号");
                }

                break;
            case R.id.tv_forget_password:
                intent.setClass(context, RetrievePwAty.class);
                startActivity(intent);
                break;

            //修改信息
            case R.id.image_totu:
                //跳转到信息
                intent.setClass(context, InformationAty.class);
                // The last-fetched profile is passed as extras, and request code 1 lets
                // onActivityResult refresh the screen afterwards.
                if (link != null) {
                    intent.putExtra("name", name);
                    intent.putExtra("time", time);
                    intent.putExtra("link", link);
                    intent.putExtra("type", type);
                    startActivityForResult(intent, 1);
                }
                break;
            // Does the same as the avatar branch, but only retargets the Intent once the link
            // check passes.
            case R.id.tv_Username_modify:
                if (link != null) {
                    intent.setClass(context, InformationAty.class);
                    intent.putExtra("name", name);
                    intent.putExtra("time", time);
                    intent.putExtra("link", link);
                    intent.putExtra("type", type);
                    startActivityForResult(intent, 1);
                }

                break;
            // Opens the in-app web screen with a fixed title and page address.
            case R.id.rl_weather://天气预报
                intent.setClass(this, Web_weather.class);
                intent.putExtra("title", "天气预报");
                intent.putExtra("url", "http://waptianqi.2345.com/shijiazhuang-53698.htm");
                startActivity(intent);
                break;
            case R.id.rl_myinfomation://我的消息
                Utiles.toast(context, "您当前暂时没有消息");
                break;
            case R.id.rl_openMember://成为会员
                intent.setClass(context, OpenMenber_Aty.class);
                startActivity(intent);
                break;
            case R.id.rl_real_car://实时车辆
                intent.setClass(context, RealCar_Aty.class);
                startActivity(intent);
                break;
            case R.id.rl_Report_proposal://举报建议
                intent.setClass(context, Report_proposal_Aty.class);
                startActivity(intent);
                break;
            case R.id.rl_save_mine://安全中心
                intent.setClass(context, MineSave.class);
                startActivity(intent);
                break;
            case R.id.rl_service_phone://拨打客服电话
                // A separate Intent is used, so the shared one's class target and extras do not
                // interfere. ACTION_CALL dials the number directly instead of opening the dialer.
                Intent intents = new Intent();
                intents.setAction(Intent.ACTION_CALL);
                intents.setData(Uri.parse("tel:000-0000000"));
                startActivity(intents);
                break;
            case R.id.rl_more_mine://更多
                intent.setClass(context, MoreAty.class);
                startActivity(intent);
                break;
            case R.id.ic_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only resultCode 1 triggers a refetch, whatever the request code. A screen returning
        // RESULT_OK, which is -1, would not refresh the profile.
        if (resultCode == 1) {
            getInformation();
        }

    }
}
