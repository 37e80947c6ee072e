/*
 * Second step of the password reset: it reads the phone number passed by RetrievePwAty and takes a
 * new password of 6 to 20 characters. It hashes the password with Utiles.md5 and posts the phone
 * and the hash to the server. A reply whose retMessage is "0" finishes this screen and, through
 * its static reference, the first screen too; any other reply keeps the user here to try again.
 */
package bravatra.com.bigticket.activity.mine;

import android.app.Activity;
import android.content.Context;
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

/**
 * 忘记密码
 */
public class RetrievePwAty_Two extends Activity implements View.OnClickListener {

    private TextView tv_complement;

    private EditText ed_password;
    private ImageView ic_back;
    private TextView tv_title;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_two);
        context=this;
        initview();
    }

    private void initview() {
        ic_back = (ImageView) findViewById(R.id.ic_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ed_password = (EditText) findViewById(R.id.ed_RetrievePW);
        // Combining the text class with the password variation masks the typed characters.
        ed_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        tv_complement = (TextView) findViewById(R.id.tv_complement_Retrieve);

        ic_back.setVisibility(View.VISIBLE);
        tv_title.setText("找回密码2/2");

        ic_back.setOnClickListener(this);
        tv_complement.setOnClickListener(this);

    }

    /**
     * 提交密码
     * @param
     *      phone
     */
    private void Complement(String phone,String psd) {
        // Only this digest is added to the request; the raw password is not posted.
        String MD5OWD = Utiles.md5(psd);
        OkHttpUtils.post()
                .url(URL.SETTING_PWD)
                .addParams("phone",phone)
                .addParams("pwd",MD5OWD)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utiles.toast(context,"服务器未连接");

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ReturnMobile element=new Gson().fromJson(response,ReturnMobile.class);
                        if (element!=null&&"0".equals(element.getRetMessage())){
                            Utiles.toast(context,"密码找回成功");
                            // The first screen may already be destroyed, in which case its static
                            // reference is null and only this screen finishes.
                            if (RetrievePwAty.retrieve!=null){
                                RetrievePwAty.retrieve.finish();
                            }
                            finish();
                        }else {
                            Utiles.toast(context,"密码找回失败");
                        }
                    }
                });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case   R.id.ic_back:
                finish();
                break;
            case R.id.tv_complement_Retrieve:
                // Null if the activity was started without the extra; it is passed to Complement
                // unchanged.
                String phone=getIntent().getStringExtra("phone");
                String psd = ed_password.getText().toString();
                // An empty field gets its own prompt before any range check.
                if (psd.length()!=0){
                    // Accepts lengths 6 through 20 inclusive: 5 or 21 is rejected, 6 and 20 pass.
                    // The non-short-circuit | evaluates both comparisons but gives the same result
                    // as ||.
                    if (!(psd.length() < 6 | psd.length() > 20)){
                        Complement(phone,psd);
                    }else {
                        Utiles.toast(context,"亲，格式输入不正确，请重新输入");
                    }
                }else {
                    Utiles.toast(context,"亲，请输入6-20位密码");
                }
                break;
        }
    }

}
