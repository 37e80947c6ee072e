/*
 * Shows an "about" screen with a back button, a version row and an image view. A picture result
 * for request code 1 is turned into a Bitmap, either from a content Uri or from the "data" extra.
 * setPicToView writes that bitmap as a timestamped JPEG under the SD card path, and uploadpicture
 * then shows it in ic_pic. getpicture posts a request, and when the parsed messages field equals
 * "0" it loads an image into the same view through the ImageLoader singleton.
 */
package bravatra.com.bigticket.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.common.ReturnMobile;
import bravatra.com.bigticket.common.Utiles;
import bravatra.com.bigticket.common.imageview.SDCardUtil;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;

public class AboutMeAty extends Activity implements View.OnClickListener{
    private ImageView ic_back;
    private TextView tv_title;
    private RelativeLayout rl_edition;
    private Context context;
    private ImageView ic_pic;
    /**
     * Path of the last JPEG that setPicToView wrote; it is assigned only after the output stream
     * opens, so it stays null if no file was ever created.
     */
    String filepath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutme);
        context = this;
        // Must run after setContentView, because findViewById looks views up in the inflated
        // layout.
        initview();
    }

    private void initview() {
        ic_back = (ImageView) findViewById(R.id.ic_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_edition = (RelativeLayout) findViewById(R.id.rl_edition);
        ic_pic = (ImageView) findViewById(R.id.image_pic_about);
        ic_back.setVisibility(View.VISIBLE);
        tv_title.setText("关于大件通");
        ic_back.setOnClickListener(this);
        rl_edition.setOnClickListener(this);
    }

    /**
     * 加载aoubtme界面图片
     */
    private void getpicture(){

        // The request carries no parameters; failures toast through the stored context, and
        // replies are parsed as ReturnMobile JSON.
        OkHttpUtils
                .post()
                .url("URL")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utiles.toast(context, "服务器未连接");
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        ReturnMobile mobile = new Gson().fromJson(response, ReturnMobile.class);
                        // Only a messages value of "0" loads the image; any other value leaves
                        // ic_pic as it is, with no message to the user.
                        if (mobile.getMessages().equals("0")){
                            ImageLoader.getInstance().displayImage("url",ic_pic);
                        }
                    }
                });


    }

    @Override
    public void onClick(View v) {
        // The back icon closes the screen; the version row only shows a toast and makes no
        // request.
        switch (v.getId()){
            case R.id.ic_back:
                finish();
                break;
            case R.id.rl_edition:
                Utiles.toast(context,"当前已是最新版本");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code is accepted, as long as the request code is 1 and an Intent came back.
        if(requestCode == 1&&data!=null){
            Bitmap image = null;
            String path = null;
            Uri imgNameuri = data.getData();
            // A Uri means the full image is decoded through the content resolver; without one, the
            // bitmap is taken from the "data" extra.
            if(imgNameuri!=null){
                try {
                    image = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imgNameuri);
                    if(image!=null) {
                        path = setPicToView(image);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        image.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                Bundle extras = data.getExtras();
                if(extras!=null) {
                    image = extras.getParcelable("data");
                    path = setPicToView(image);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    image.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                }
            }
            // The "where" extra defaults to -1 when it is absent.
            uploadpicture(path, image,data.getIntExtra("where",-1));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only puts the given bitmap into ic_pic.
     */
    private void uploadpicture(String path, Bitmap image, int where) {
        ic_pic.setImageBitmap(image);
    }

    /**
     * Builds the directory from the SD card path plus a separator and names the file "<current
     * millis>.jpg", so each save creates a new file. The name is returned even when the stream
     * could not be opened.
     */
    private String setPicToView(Bitmap image) {
        String path = SDCardUtil.getSDCardPath() + File.separatorChar;
        FileOutputStream outStream = null;
        File file = new File(path);
        file.mkdirs();
        String fileName = path + System.currentTimeMillis() + ".jpg";
        try {
            outStream = new FileOutputStream(fileName);
            // Quality 100 keeps the saved JPEG at full quality.
            image.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            filepath = fileName;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The stream is flushed and closed only if it was opened, so a failed open does not
            // cause a second error here.
            if (outStream != null) {
                try {
                    outStream.flush();
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileName;
    }
}
