/*
 * First step of a two-screen password reset: the user enters an 11-character phone number, asks
 * the server for a verification code, then submits a 6-character code for checking. onClick checks
 * input lengths and hands off to getYZM or Next, which post form parameters through OkHttpUtils
 * and parse the JSON reply into ReturnMobile with Gson. After each code request, a TimeCount
 * countdown locks the request button for 60 seconds. When the check succeeds, the second screen
 * starts with the phone number as an extra, and the static retrieve reference lets that screen
 * finish this one later.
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

/**
 * 忘记密码界面1
 */
public class RetrievePwAty extends Activity implements View.OnClickListener {

    /**
     * Reused by Next for every launch of the second screen; its phone extra is overwritten each
     * time.
     */
    Intent intent = new Intent();
    private Context context;
    private EditText ed_phone, ed_yanzheng;
    private TextView tv_yanzheng, tv_next;
    private ImageView ic_back;
    private TextView tv_title;
    /**
     * Set in onCreate and cleared in onDestroy so RetrievePwAty_Two can finish this screen after a
     * successful reset; null means no live instance is registered.
     */
    public static RetrievePwAty retrieve=null;
    /**
     * Null until the first code request; kept so a new request or onDestroy can cancel the running
     * countdown.
     */
    private TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_pw);
        context=this;
        retrieve=this;
        initview();
    }

    private void initview() {
        ic_back = (ImageView) findViewById(R.id.ic_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ed_phone = (EditText) findViewById(R.id.ed_phone_retrieve);
        ed_yanzheng= (EditText) findViewById(R.id.ed_yanzheng_retrieve);
        tv_yanzheng= (TextView) findViewById(R.id.tv_getYN_retrieve);
        tv_next= (TextView) findViewById(R.id.tv_nextOne_retrieve);

        ic_back.setVisibility(View.VISIBLE);
        tv_title.setText("找回密码1/2");

        ic_back.setOnClickListener(this);
        tv_yanzheng.setOnClickListener(this);
        tv_next.setOnClickListener(this);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls, which would otherwise keep updating
        // a view of the destroyed screen.
        if (timeCount!=null){
            timeCount.cancel();
        }
        retrieve=null;
    }

    class TimeCount extends CountDownTimer {//按钮倒计时
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("NewApi")
        @Override
        public void onFinish() {
            // Runs only when the full countdown completes, not after cancel, and makes the button
            // clickable again with retry text.
            tv_yanzheng.setText("重新验证");
            tv_yanzheng.setClickable(true);
            tv_yanzheng.setTextColor(0XFFC7C7C7);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_yanzheng.setClickable(false);
            // Integer division drops the remainder, so 59400 ms left shows as 59 seconds.
            tv_yanzheng.setText(millisUntilFinished / 1000 + "秒");
            tv_yanzheng.setTextColor(0XFFFC9D0B);
        }
    }

    /**
     * 获取验证码
     */


    private void getYZM(String phone){
        // Posts only the phone number; onClick starts the countdown right after this call without
        // waiting for the reply.
        OkHttpUtils.post()
                .url(URL.GET_YAM_RECIVE)
                .addParams("phone",phone)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utiles.toast(context,"服务器连接失败");
                        Log.e("日志","获取验证码失败=="+e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("日志","返回验证码");
                        ReturnMobile bean=new Gson().fromJson(response,ReturnMobile.class);
                        // Any non-null retMessage counts as sent, while Next and the second screen
                        // require it to equal "0"; an empty body makes Gson return null, which
                        // falls to the error toast.
                        if (bean!=null&&bean.getRetMessage()!=null){
                            Utiles.toast(context,"验证码已发送");
                        }else {
                            Utiles.toast(context,"手机号验证错误");
                        }
                    }
                });
    }

    private void Next(final String phone) {
        // Sends the phone plus whatever text the code field holds at this moment.
        OkHttpUtils.post()
                .url(URL.PHONE_YZM_FORGET)
                .addParams("phone",phone)
                .addParams("yzm",ed_yanzheng.getText().toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utiles.toast(context,"服务器未连接");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ReturnMobile element=new Gson().fromJson(response,ReturnMobile.class);
                        // Only a retMessage of exactly "0" counts as verified; the phone validated
                        // in onClick goes forward so the second screen knows which account to
                        // reset.
                        if (element!=null&&"0".equals(element.getRetMessage())){
                            Utiles.toast(context,"验证成功");
                            intent.setClass(context,RetrievePwAty_Two.class);
                            intent.putExtra("phone",phone);
                            startActivity(intent);

                        }else{
                            Utiles.toast(context,"验证失败");

                        }
                    }
                });
    }
        @Override
    public void onClick(View v) {
            // Read on every click, including the back button, where it is not used.
            String phone = ed_phone.getText().toString();
            switch (v.getId()){
                case  R.id.ic_back:
                    finish();
                    break;

                case R.id.tv_getYN_retrieve:
                    // Only the length is checked: 0 asks for input, exactly 11 proceeds, and any
                    // other length such as 10 or 12 is a format error; non-digit characters are
                    // not rejected here.
                    if (phone.length()==0){
                        Utiles.toast(context,"亲，请输入手机号");
                    }else
                    if (phone.length()==11){
                        getYZM(phone);
                        // Cancelling first keeps two timers from writing to the same button.
                        if (timeCount!=null){
                            timeCount.cancel();
                        }
                        timeCount = new TimeCount(60000, 1000);
                        timeCount.start();
                    }else {
                        Utiles.toast(context,"亲，您的手机号格式不正确，请重新输入");
                    }

                    break;
                case R.id.tv_nextOne_retrieve:
                    String YZM = ed_yanzheng.getText().toString();
                    if (phone.length()==0){
                        Utiles.toast(context,"亲，请输入手机号");
                    }else if (phone.length()==11){
                        if (YZM.length()==0){
                            Utiles.toast(context,"亲，请输入验证码");
                        }else if (YZM.length()==6){
                            Next(phone);
                        }else {
                            Utiles.toast(context,"亲,验证码格式不正确");
                        }
                    }else {
                        Utiles.toast(context,"亲，您的手机号格式不正确，请重新输入");
                    }
                    break;
            }
    }
}
