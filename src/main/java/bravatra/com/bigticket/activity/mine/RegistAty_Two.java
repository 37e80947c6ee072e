/*
 * Second registration step, which sets the password. It accepts 6 to 20 characters, hashes the
 * password with Utiles.md5 and posts phone and hash to URL.SETTING_PWD. A "0" retMessage opens
 * RegistAty_Three with the same phone extra. The screen registers itself in the static Two between
 * onCreate and onDestroy so that step three can finish it.
 */
package bravatra.com.bigticket.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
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

public class RegistAty_Two extends Activity implements View.OnClickListener {

    private Context context;

    private ImageView ic_back;

    private TextView tv_title, tv_next;

    private EditText ed_password;

    /**
     * A single intent is reused for every successful response, so repeated taps overwrite its
     * class and phone extra.
     */
    Intent intent = new Intent();
    /**
     * Holds the hash of the most recently submitted password.
     */
    String MD5OWD = "";
    /**
     * Set in onCreate and cleared in onDestroy; RegistAty_Three finishes this screen through it
     * once registration succeeds.
     */
    public static RegistAty_Two Two  = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_two);
        context = this;
        Two = this;
        initview();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Two = null;
    }

    private void initview() {
        ic_back = (ImageView) findViewById(R.id.ic_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_next = (TextView) findViewById(R.id.tv_nextTwo);
        ic_back.setVisibility(View.VISIBLE);
        tv_title.setText("注册2/3");
        ed_password = (EditText) findViewById(R.id.ed_password_registTwo);
        ed_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        ic_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.tv_nextTwo:
                String pwd = ed_password.getText().toString();
                String phone = getIntent().getStringExtra("phone");
                boolean pwdFlag = true;

                // Lengths 6 through 20 inclusive pass. For example, 5 characters fail the first
                // check, 21 characters fail the second, and 6 or 20 characters keep the flag true.
                if (pwd != null) {
                    if (pwd.length() < 6)
                        pwdFlag = false;
                    if (pwd.length() > 20)
                        pwdFlag = false;
                }
                if (pwdFlag)
                    Next(phone, pwd);
                else
                    Utiles.toast(context, "亲，密码格式不正确，请重新输入");
                break;
        }
    }

    /**
     * The request reads the phone from the launching intent again rather than from the phone
     * argument.
     */
    private void Next(String phone, String pwd) {
       MD5OWD = Utiles.md5(pwd);
        OkHttpUtils.post()
                .url(URL.SETTING_PWD)
                .addParams("phone", getIntent().getStringExtra("phone"))
                .addParams("pwd", MD5OWD)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Utiles.toast(context, "服务器连接失败");
            }

            @Override
            public void onResponse(String response, int id) {
                ReturnMobile returnMobile = new Gson().fromJson(response, ReturnMobile.class);

                // On success this screen stays open under step three, which later closes it
                // through Two.
                if (returnMobile != null && "0".equals(returnMobile.getRetMessage())) {
                    Utiles.toast(context, "设置密码成功");
                    intent.setClass(context, RegistAty_Three.class);
                    intent.putExtra("phone", getIntent().getStringExtra("phone"));
                    startActivity(intent);
                } else {
                    Utiles.toast(context, "设置密码失败");
                }
            }
        });
    }
}
