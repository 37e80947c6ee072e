/*
 * Edits the user's display name. The field is prefilled from the "name" extra, and submit sends
 * the "phone" extra together with the typed text to the server. A reply of "0" shows success and
 * closes this screen together with InformationAty.infor if it is open; any other reply shows a
 * failure and keeps the screen. The back arrow finishes with result code 2.
 */
package bravatra.com.bigticket.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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

public class Notify_Name extends Activity
		implements View.OnClickListener
{

	private ImageView ic_back;
	private TextView tv_title;
	private EditText ed_name;
	private TextView tv_submit;
	private Context context;


	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify_name);
		context=this;
		initTitle();
		initView();
	}
	
	private void initTitle()
	{
		ic_back=(ImageView)findViewById(R.id.ic_back);
		tv_title=(TextView)findViewById(R.id.tv_title);
		
		ic_back.setVisibility(View.VISIBLE);
		ic_back.setOnClickListener(this);
		tv_title.setText("用户名");
	}
	
	private void initView()
	{
		ed_name=(EditText)findViewById(R.id.ed_notify_Name);
		tv_submit=(TextView)findViewById(R.id.tv_submit_notify_Name);
		tv_submit.setOnClickListener(this);
		// A missing "name" extra leaves the field empty.
		ed_name.setText(getIntent().getStringExtra("name"));
		
	}

	private void change(String phone, String name){

		OkHttpUtils
				.post()
				.url(URL.NOTIFY_NAME)
				.addParams("phone", phone)
				.addParams("name", name)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Utiles.toast(Notify_Name.this,"服务器未连接");
					}

					@Override
					public void onResponse(String response, int id) {
						ReturnMobile returnMobile= new Gson().fromJson(response,ReturnMobile.class);
						// "0" means saved. On success the InformationAty instance in
						// InformationAty.infor, if still open, is closed along with this one.
						if (returnMobile.getRetMessage().equals("0")){
							Utiles.toast(Notify_Name.this,"修改昵称成功");
							if (InformationAty.infor!=null){
								InformationAty.infor.finish();
							}
							finish();
						}else {
							Utiles.toast(Notify_Name.this,"修改昵称失败");
						}
					}
				});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
			{
			case R.id.tv_submit_notify_Name:
				//提交
				String phone=getIntent().getStringExtra("phone");
				String name=ed_name.getText().toString();
				// Only an empty field is rejected; text made only of spaces is sent as typed.
				if (name.length()==0){
					Utiles.toast(context,"亲，请输入昵称");
				}else {
					change(phone, name);
				}
				break;
			case R.id.ic_back:
				//返回
				setResult(2);//result_ok默认等于-1
				finish();
				break;

			}
	}
}
