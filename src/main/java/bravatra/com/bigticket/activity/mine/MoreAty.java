/*
 * Settings screen with three switch icons, two links to web pages and a sign-out action. Only the
 * voice switch is persisted: initview reads it through Utiles.getVoice, and each tap writes it
 * back with Utiles.saveVoice. The vibration and goods switches keep their state in fields that
 * reset when the screen is recreated. The agreement and about rows both reuse the one intent field
 * and open Web with a url, a title and a "look" value of "unlook". Sign-out posts the stored phone
 * and, on success, clears the saved login flag and closes this screen and mine_infor.mine.
 */
package bravatra.com.bigticket.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.common.ReturnMobile;
import bravatra.com.bigticket.common.Utiles;
import bravatra.com.bigticket.common.http.URL;
import bravatra.com.bigticket.common.web.Web;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MoreAty extends Activity
		implements View.OnClickListener
{

	private ImageView ic_back;
	private TextView tv_title;
	private ImageView ic_shock,ic_voice,ic_voice_goods;
	private TextView tv_signout;//退出登录
	private RelativeLayout rl_about,rl_xieyi;
	private Context context;
	/**
	 * Shared by both web rows; the second use overwrites the same three extras, so no stale value
	 * carries over.
	 */
	Intent intent = new Intent();

	/**
	 * Vibration switch, held only in memory. While it is false the next tap shows voice_off and
	 * sets it to true, and the reverse applies while it is true.
	 */
	private boolean shock=false;
	/**
	 * Goods voice switch; it follows the same scheme as shock and is likewise not saved.
	 */
	private boolean goods=false;


	/**
	 * Loaded from Utiles.getVoice in initview. While true, the next tap shows voice_on and clears
	 * it; while false, the next tap shows voice_off and sets it. Each tap saves the new value.
	 */
	private boolean isfirst=true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		context=this;
		initview();
	}
	
	private void initview()
	{
		ic_back=(ImageView)findViewById(R.id.ic_back);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_signout=(TextView)findViewById(R.id.tv_SignOut);
		rl_about=(RelativeLayout)findViewById(R.id.rl_abount);
		rl_xieyi=(RelativeLayout)findViewById(R.id.rl_Agreement);
		ic_voice=(ImageView)findViewById(R.id.image_voice);
		// Must run after onCreate has set context, since getVoice is passed that field.
		isfirst=Utiles.getVoice(context);
		ic_shock=(ImageView)findViewById(R.id.image_shock);
		ic_voice_goods=(ImageView)findViewById(R.id.image_voice_goods);
		ic_back.setVisibility(View.VISIBLE);
		tv_title.setText("更多设置");
		ic_back.setOnClickListener(this);
		tv_signout.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		rl_xieyi.setOnClickListener(this);
		ic_voice.setOnClickListener(this);
		ic_shock.setOnClickListener(this);
		ic_voice_goods.setOnClickListener(this);
	}
	
	
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
			{
			case R.id.image_voice:
				if (isfirst){
					ic_voice.setImageResource(R.drawable.voice_on);
					isfirst=false;
				}else{
					ic_voice.setImageResource(R.drawable.voice_off);
                    isfirst=true;
				}
				// Stores the flipped value, which initview reads back the next time the screen
				// opens.
				Utiles.saveVoice(context,isfirst);
				break;
				case R.id.image_shock:
				//震动提醒
					if (!shock){
						ic_shock.setImageResource(R.drawable.voice_off);
						shock=true;
					}else if (shock){
						ic_shock.setImageResource(R.drawable.voice_on);
                        shock=false;
					}
					break;
					case R.id.image_voice_goods:
					if (!goods){
					ic_voice_goods.setImageResource(R.drawable.voice_off);
					goods=true;
					}else if (goods){
					ic_voice_goods.setImageResource(R.drawable.voice_on);
					goods=false;
					}
					break;
				case R.id.rl_Agreement:
					 
					 intent.setClass(context, Web.class);
					intent.putExtra("url","http://203.0.113.10:806/App/xieyi.aspx");
					intent.putExtra("title","用户协议");
					intent.putExtra("look","unlook");
					 startActivity(intent);
					 break;
					 
					 case R.id.rl_abount:
					 //关于我们,去web界面
					 intent.setClass(context, Web.class);
					 intent.putExtra("url","http://203.0.113.10:806/App/about.aspx");
					 intent.putExtra("title","关于我们");
					 intent.putExtra("look","unlook");
					 startActivity(intent);
					 break;
					 case R.id.tv_SignOut:
					 //退出登录
					 exit();
					 break;
			case R.id.ic_back:
				finish();
				break;

			}
	}

//退出登录
	private void exit(){
		// Signs out using the stored phone as "username". A network error is shown, and the user
		// stays signed in.
		OkHttpUtils.post().url(URL.EXIT_LOGIN).addParams("username",Utiles.getPhone(context)).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Utiles.toast(context,"服务器未连接");
			}

			@Override
			public void onResponse(String response, int id) {
				ReturnMobile returnMobile =new Gson().fromJson(response, ReturnMobile.class);
				if (returnMobile!=null) {
					// Only "0" clears the saved login flag and closes both this screen and the one
					// held in mine_infor.mine, if still open. "-1" and any other value change nothing.
					if (returnMobile.getMessages().equals("0"))
					{
						//退出之后存储退登录的状态
						Utiles.savelogin(context, false);
						if (mine_infor.mine!=null){
							mine_infor.mine.finish();
						}
						finish();
					} else if (returnMobile.getMessages().equals("-1")) {

					}

				}
			}
		});
	}
}
