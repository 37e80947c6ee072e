/*
 * Lets the user pick one identity label from six text options under one of two categories, then
 * posts the chosen label to the server. The two category icons set num, which decides which
 * highlight background a tapped option gets, and reset the pending label to option 1's. Each
 * option tap clears all six through initSelect, then highlights itself and stores its label in
 * headline. The save button sends headline through Submit, and a reply of "0" closes this screen
 * and, depending on the "first" extra, the InformationAty instance.
 */
package bravatra.com.bigticket.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Registered as the single click listener for the back arrow, the save button, both category icons
 * and all six options; onClick dispatches by view id.
 */
public class Lable_Aty extends Activity
		implements View.OnClickListener
{

	private ImageView ic_back;
	private TextView tv_title,tv_save;
	private ImageView ic_shebei,ic_yunshu;
	private TextView tv_text1,tv_text2,tv_text3,tv_text4,tv_text5,tv_text6;
	/**
	 * Category in effect: 1 at start and after tapping the first category icon, 2 after tapping
	 * the second. Option taps only read it, to choose between the have and yunshu_have
	 * backgrounds.
	 */
	private int num=1;
	private LinearLayout ll_top,ll_down;
	/**
	 * Label that Submit sends. It starts as option 1's label, so saving without any tap sends that
	 * value.
	 */
	String headline="厂家";


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lable);
		initTitle();
		initview();
	}
	
	private void initTitle()
	{
		ic_back=(ImageView)findViewById(R.id.ic_back);
		tv_title=(TextView)findViewById(R.id.tv_title);
		ic_back.setVisibility(View.VISIBLE);
		tv_title.setText("身份标签");
		ic_back.setOnClickListener(this);
		
		tv_save=(TextView)findViewById(R.id.text_submit_lable);
		tv_save.setOnClickListener(this);
	}
	
	private void initview()
	{
		ic_shebei=(ImageView)findViewById(R.id.image_shebei);
		ic_yunshu=(ImageView)findViewById(R.id.image_yunshu);
		ic_shebei.setOnClickListener(this);
		ic_yunshu.setOnClickListener(this);
		
		ll_top=(LinearLayout)findViewById(R.id.ll_top);
		ll_down=(LinearLayout)findViewById(R.id.ll_down);
		
		tv_text1=(TextView)findViewById(R.id.text_text1);
		tv_text2=(TextView)findViewById(R.id.text_text2);
		tv_text3=(TextView)findViewById(R.id.text_text3);
		tv_text4=(TextView)findViewById(R.id.text_text4);
		tv_text5=(TextView)findViewById(R.id.text_text5);
		tv_text6=(TextView)findViewById(R.id.text_text6);
		tv_text1.setOnClickListener(this);
		tv_text2.setOnClickListener(this);
		tv_text3.setOnClickListener(this);
		tv_text4.setOnClickListener(this);
		tv_text5.setOnClickListener(this);
		tv_text6.setOnClickListener(this);
	}
	
	/**
	 * Puts all six options back to the not_have background and the 0xff333333 text colour. Every
	 * option and category handler calls it first and then highlights a single view, so exactly one
	 * option ends up highlighted after each tap.
	 */
	private void initSelect()
	{
		tv_text1.setBackgroundResource(R.mipmap.not_have);
		tv_text2.setBackgroundResource(R.mipmap.not_have);
		tv_text3.setBackgroundResource(R.mipmap.not_have);
		tv_text4.setBackgroundResource(R.mipmap.not_have);
		tv_text5.setBackgroundResource(R.mipmap.not_have);
		tv_text6.setBackgroundResource(R.mipmap.not_have);
		
		tv_text1.setTextColor(0xff333333);
		tv_text2.setTextColor(0xff333333);
		tv_text3.setTextColor(0xff333333);
		tv_text4.setTextColor(0xff333333);
		tv_text5.setTextColor(0xff333333);
		tv_text6.setTextColor(0xff333333);
	}
	
	
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Switching category re-highlights option 1 and makes its label the one that will be
			// saved; tapping an option changes it.
			case R.id.image_shebei:
				ic_shebei.setImageResource(R.mipmap.shebei_select);
				ic_yunshu.setImageResource(R.mipmap.yunshu_unselect);
				initSelect();
				tv_text1.setBackgroundResource(R.mipmap.have);
				tv_text1.setTextColor(0xffffffff);
				num=1;
				headline="厂家";
				ll_top.setVisibility(View.VISIBLE);
				ll_down.setVisibility(View.VISIBLE);
				break;
				
			case R.id.image_yunshu:
				ic_shebei.setImageResource(R.mipmap.shebei_unselect);
				ic_yunshu.setImageResource(R.mipmap.yunshu_select);
				initSelect();
				tv_text1.setBackgroundResource(R.mipmap.yunshu_have);
				tv_text1.setTextColor(0xffffffff);
				num=2;
				headline="厂家";
				ll_top.setVisibility(View.VISIBLE);
				ll_down.setVisibility(View.VISIBLE);
				break;
				
				// Each option case follows the same steps: clear all, pick the background from
				// num, store the label, whiten the text. For example, after tapping the second
				// category (num=2), tapping option 3 gives it yunshu_have and sets headline to its
				// label; the label itself does not depend on num.
				case R.id.text_text1:
					initSelect();
					if (num==1){
						tv_text1.setBackgroundResource(R.mipmap.have);
						headline="厂家";
					}else{
						tv_text1.setBackgroundResource(R.mipmap.yunshu_have);
						headline="厂家";
					}
					tv_text1.setTextColor(0xffffffff);
				
				break;
				
				case R.id.text_text2:
					initSelect();
					if (num==1) {
						tv_text2.setBackgroundResource(R.mipmap.have);
						headline="司机";
					}else {
						tv_text2.setBackgroundResource(R.mipmap.yunshu_have);
						headline="司机";
					}
					tv_text2.setTextColor(0xffffffff);
				
				
				break;
				
				case R.id.text_text3:
					initSelect();
					if (num==1) {
						tv_text3.setBackgroundResource(R.mipmap.have);
						headline="修理厂";
					}else {
						tv_text3.setBackgroundResource(R.mipmap.yunshu_have);
						headline="修理厂";
					}
					tv_text3.setTextColor(0xffffffff);
				
				
				break;
				
				
				case R.id.text_text4:
					initSelect();
					if (num==1) {
						tv_text4.setBackgroundResource(R.mipmap.have);
						headline="配件商";
					}else {
						tv_text4.setBackgroundResource(R.mipmap.yunshu_have);
						headline="配件商";
					}
					tv_text4.setTextColor(0xffffffff);
				
				
				break;
				
				case R.id.text_text5:
					initSelect();
					if (num==1) {
						tv_text5.setBackgroundResource(R.mipmap.have);
						headline="货运站";
					}else {
						tv_text5.setBackgroundResource(R.mipmap.yunshu_have);
						headline="货运站";
					}
					tv_text5.setTextColor(0xffffffff);
				
				
				break;
				
				case R.id.text_text6:
					initSelect();
					if (num==1) {
						tv_text6.setBackgroundResource(R.mipmap.have);
						headline="代理商";
					}else {
						tv_text6.setBackgroundResource(R.mipmap.yunshu_have);
						headline="代理商";
					}
					tv_text6.setTextColor(0xffffffff);
				
				
				break;
				
				case R.id.text_submit_lable:
					if (headline!=null){
						Submit();
					}
					break;
				
			case R.id.ic_back:
				finish();
				break;
				
		}

	}

//保存用户标签

	private void Submit(){
		// Sends the stored phone as "phone" and the label as "Hztype". A network failure is logged
		// and shown as a failure.
		OkHttpUtils.post().url(URL.ID_LABLE)
				.addParams("phone", Utiles.getPhone(this))
				.addParams("Hztype", headline)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				// Logged with an empty message, so the exception is not recorded.
				Log.i("失败","");
				Utiles.toast(Lable_Aty.this,"保存失败");
			}

			@Override
			public void onResponse(String response, int id) {
				// A null parse result ends the callback with no message shown.
				ReturnMobile returnMobile = new Gson().fromJson(response,ReturnMobile.class);
				if (returnMobile!=null){
					if(returnMobile.getRetMessage().equals("0")){
						Utiles.toast(Lable_Aty.this,"保存成功");
						// Unless the "first" extra is "1", the InformationAty instance held in
						// InformationAty.infor, if still open, is closed too. The extra is read
						// directly, so callers must always supply it.
						if (!getIntent().getStringExtra("first").equals("1")&&InformationAty.infor!=null){
							InformationAty.infor.finish();
						}
						finish();
					}else{
						// Any retMessage other than "0" is shown as a failure, and the screen
						// stays open for another try.
						Utiles.toast(Lable_Aty.this,"保存失败");
					}
				}
			}
		});
	}
}
