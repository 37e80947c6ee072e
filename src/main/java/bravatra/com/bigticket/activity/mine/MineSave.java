/*
 * Shows the signed-in user's saved items in a list and reopens each one in a web screen. onCreate
 * must bind the list in initlist before getList runs, because the asynchronous response sets an
 * adapter on listview. getList posts the stored phone as "sid", turns the reply's data into
 * Mobile_MineSave objects and replaces the contents of arraylist. A result code of 2 from the
 * opened screen runs getList again to refresh.
 */
package bravatra.com.bigticket.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.adapter.mine.Adapter_MineSave;
import bravatra.com.bigticket.common.ReturnMobile;
import bravatra.com.bigticket.common.Utiles;
import bravatra.com.bigticket.common.http.URL;
import bravatra.com.bigticket.common.web.Web_delect_save;
import bravatra.com.bigticket.moudle.mine.Mobile_MineSave;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MineSave extends Activity
		implements View.OnClickListener
{

	private ImageView ic_back;
	private TextView tv_title;
	private ListView listview;
	private List<Mobile_MineSave>listmobile;
	private Adapter_MineSave adapter;
	/**
	 * Backing list for both the adapter and the item clicks; it is cleared and refilled in place
	 * on each successful load.
	 */
	private List<Mobile_MineSave>arraylist=new ArrayList<>();


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_save);
		initview();
		initlist();
		getList();
	}
	
	private void initview()
	{
		ic_back=(ImageView)findViewById(R.id.ic_back);
		tv_title=(TextView)findViewById(R.id.tv_title);
		
		tv_title.setText("我的收藏");
		ic_back.setVisibility(View.VISIBLE);

		ic_back.setOnClickListener(this);
	}

//获取我的收藏
private void  getList(){
	final String phone=Utiles.getPhone(this);
	OkHttpUtils.post().url(URL.SAVE).addParams("sid",phone).build().execute(new StringCallback() {
		@Override
		public void onError(Call call, Exception e, int id) {

			Utiles.toast(MineSave.this,"服务器未连接");
		}

		@Override
		public void onResponse(String response, int id) {
			ReturnMobile returnMobile =new Gson().fromJson(response, ReturnMobile.class);
				if (returnMobile!=null){
					// The value from getData is serialized back to JSON and parsed again with a
					// TypeToken, which turns it into a typed List<Mobile_MineSave>.
					listmobile=new Gson().fromJson(new Gson().toJson(returnMobile.getData()),
							new TypeToken<List<Mobile_MineSave>>(){}.getType());
					if (listmobile!=null){
                         arraylist.clear();
						arraylist.addAll(listmobile);
						// A new adapter is created on every load instead of notifying the old one.
						adapter =new Adapter_MineSave(MineSave.this,arraylist);
						listview.setAdapter(adapter);
					}

				}else{
					// Only a null parse result hides the list; a reply whose data parses to null
					// leaves the list visible with its previous rows.
					listview.setVisibility(View.GONE);
				}
		}
	});
}
	
	private void initlist()
	{
		listview=(ListView)findViewById(R.id.listview_save);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent=new Intent();
				// Reads from arraylist, the list the adapter shows, which a reload without data
				// leaves as it was.
				intent.putExtra("url",arraylist.get(position).getLink());
				intent.putExtra("title","货物详情");
				intent.putExtra("finish","no");
				intent.setClass(MineSave.this, Web_delect_save.class);
				// onActivityResult does not check request code 1; only the result code decides
				// whether the list reloads.
				startActivityForResult(intent,1);
			}
		});
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
			{
			case R.id.ic_back:
				finish();
				break;

			}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode==2){
           getList();
		}
	}
}
