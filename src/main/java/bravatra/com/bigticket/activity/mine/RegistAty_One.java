/*
 * First registration step: the user enters a phone number, requests a verification code, and
 * submits the code for checking. getYZM asks the server to send a code while a 60-second countdown
 * locks the request button. Next posts the phone and code; on success it saves the phone and opens
 * RegistAty_Two with it as an extra. The running instance is published in the static field One
 * from onCreate until onDestroy clears it.
 */
package bravatra.com.bigticket.activity.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.common.ReturnMobile;
import bravatra.com.bigticket.common.Utiles;
import bravatra.com.bigticket.common.http.URL;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class RegistAty_One extends Activity implements View.OnClickListener {
    private Context context;
    /**
     * Holds the live instance between onCreate and onDestroy, and is reset to null on destroy.
     */
    public static RegistAty_One One = null;
    private TextView tv_title;
    private TextView tv_next;
    private TextView tv_getYZM;
    private ImageView ic_back;
    private EditText ed_phone;
    private EditText ed_YZM;

    Intent intent = new Intent();
    /**
     * The current countdown, kept so a new request or onDestroy can cancel it.
     */
    private TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        context = this;
        One = this;

        initTitle();
        initview();
    }

    private void initTitle() {
        ic_back = (ImageView) findViewById(R.id.ic_back);
        tv_title = (TextView) findViewById(R.id.tv_title);

        ic_back.setVisibility(View.VISIBLE);
        // The title marks this as step 1 of 3.
        tv_title.setText("注册1/3");

        ic_back.setOnClickListener(this);
    }

    private void initview() {
        tv_next = (TextView) findViewById(R.id.tv_nextOne);
        tv_next.setOnClickListener(this);

        tv_getYZM = (TextView) findViewById(R.id.tv_get_yanzheng);
        tv_getYZM.setOnClickListener(this);

        ed_phone = (EditText) findViewById(R.id.ed_phone_regist);
        ed_YZM = (EditText) findViewById(R.id.ed_yanzheng_regist);
    }

    //获取验证码
    private void getYZM(String phonenum) {
        // Only a retMessage of "0" produces a toast; any other reply gives no feedback. The caller
        // starts the countdown no matter what the server answers.
        OkHttpUtils.post()
                .url(URL.VERIFICATION_CODE)
                .addParams("phone", phonenum)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utiles.toast(context, "服务器连接失败");
                        Log.e("日志", "获取验证码失败==" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("日志", "返回验证码");
                        ReturnMobile mobile = new Gson().fromJson(response, ReturnMobile.class);

                        if (mobile != null && "0".equals(mobile.getRetMessage())) {
                            Utiles.toast(context, "验证码已发送");
                        }
                    }
                });
    }

    //检验验证码的后续操作
    private void Next(String phoneYZ, final String YZM) {
        // Success ("0") saves the phone and opens RegistAty_Two with a "phone" extra. "2" means
        // the number is already registered and closes this screen. Anything else shows a failure
        // toast. The saved phone is re-read from ed_phone when the response arrives, not taken
        // from phoneYZ.
        OkHttpUtils.post()
                .url(URL.PHONE_YZM)
                .addParams("phone", phoneYZ)
                .addParams("yzm", YZM)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utiles.toast(context, "服务器未连接");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ReturnMobile mobile = new Gson().fromJson(response, ReturnMobile.class);

                        if (mobile != null && "0".equals(mobile.getRetMessage())) {
                            Utiles.toast(context, "验证成功");
                            Utiles.savePhone(context,ed_phone.getText().toString());
                            intent.setClass(context, RegistAty_Two.class);
                            intent.putExtra("phone", ed_phone.getText().toString());
                            startActivity(intent);
                        } else if (mobile != null && "2".equals(mobile.getRetMessage())) {
                            Utiles.toast(context, "该手机号已经注册，请直接登录");
                            RegistAty_One.this.finish();
                        } else {
                            Utiles.toast(context, "验证失败");
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // The phone is read once here and used by both the next and get-code buttons.
        String phone = ed_phone.getText().toString();
        switch (view.getId()) {
            case R.id.tv_nextOne:
                String YZM = ed_YZM.getText().toString();
                // Validation order is phone empty, phone exactly 11 characters, code empty, code
                // exactly 6 characters. For example, a 10-character phone gets the wrong-number
                // toast before the code is even checked.
                if (phone.length() == 0) {
                    Utiles.toast(context, "亲，请填写手机号");
                } else if (phone.length() == 11) {
                    if (YZM.length() == 0) {
                        Utiles.toast(context, "亲，请填写验证码");
                    } else {
                        if (YZM.length() == 6) {
                            Next(phone, YZM);
                        } else {
                            Utiles.toast(context, "亲，验证码位数不对哦！");
                        }
                    }
                } else {
                    Utiles.toast(context, "亲，您填写的手机号码不正确");
                }

                break;

            case R.id.tv_get_yanzheng:
                // Only emptiness is checked here, so a phone of any non-zero length triggers a
                // code request.
                if (phone.length() == 0) {
                    Utiles.toast(context, "亲，请填写手机号");
                } else {
                    getYZM(phone);

                    // Cancelling the old timer keeps two countdowns from updating the button at
                    // once.
                    if (timeCount != null) {
                        timeCount.cancel();
                    }
                    // Runs 60000 ms in total and ticks every 1000 ms.
                    timeCount = new TimeCount(60000, 1000);
                    timeCount.start();
                }

                break;


            case R.id.ic_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks from updating views after the activity is gone.
        if (timeCount != null) {
            timeCount.cancel();
        }
        One = null;
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("NewApi")
        @Override
        public void onFinish() {
            // When the countdown ends, the button becomes clickable again, turns grey and offers a
            // resend.
            tv_getYZM.setText("重新验证");
            tv_getYZM.setClickable(true);
            tv_getYZM.setTextColor(0xffc7c7c7);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled and orange while counting. Remaining seconds use integer
            // division, so 45300 ms shows "45秒".
            tv_getYZM.setClickable(false);
            tv_getYZM.setText(millisUntilFinished / 1000 + "秒");
            tv_getYZM.setTextColor(0xfffc9d0b);
        }
    }
}
