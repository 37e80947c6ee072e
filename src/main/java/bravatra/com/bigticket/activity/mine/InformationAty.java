/*
 * Shows the user's profile and starts the screens that edit it. The avatar link, name,
 * registration time and type come from the launching Intent's extras, and the phone number comes
 * from Utiles.getPhone. Taps open picture selection (request 1), the label screen, name editing
 * (request 2), password reset, or a dialog about changing the phone. A picture result is saved by
 * setPicToView, which sets fileName; encodeBase64File reads that file back, and the Base64 text is
 * posted with the phone to URL.UPDATE_TOTU while a loading dialog shows. A retMessage of "0"
 * finishes the activity.
 */
package bravatra.com.bigticket.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.common.ReturnMobile;
import bravatra.com.bigticket.common.Utiles;
import bravatra.com.bigticket.common.dialog.CustomeDialog_mine;
import bravatra.com.bigticket.common.dialog.MyDialog;
import bravatra.com.bigticket.common.http.URL;
import bravatra.com.bigticket.common.imageview.RoundImageView;
import bravatra.com.bigticket.common.imageview.SDCardUtil;
import bravatra.com.bigticket.common.imageview.SelectPicPopupWindow;
import bravatra.com.bigticket.moudle.mine.Mobile_Mine;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.Base64;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.apache.http.Header;

public class InformationAty extends Activity implements View.OnClickListener {
    private ImageView ic_back;
    private TextView tv_title;
    private RelativeLayout rl_lable;
    private RoundImageView ic_pic;
    private RelativeLayout rl_username;
    private TextView ed_name;
    private TextView tv_time;
    private RelativeLayout rl_notifyPWD;
    private Context context;
    private TextView tv_phone;
    boolean isfirst = true;
    String phone;
    String name;
    int lenght = 0;
    String link = "";
    /**
     * Shared by several click branches, so extras put on it by an earlier click ("first", "phone",
     * "name") are still there for later ones; only the avatar branch swaps in a new Intent.
     */
    Intent intent = new Intent();
    List<Mobile_Mine> listmobile;
    private TextView tv_type;
    private Dialog dialog;
    /**
     * Points to the live instance: it is set in onCreate and set back to null in onDestroy, so
     * code that uses it must handle null.
     */
    public static InformationAty infor;
    /**
     * Written by setPicToView and read by encodeBase64File, so a picture has to be saved before it
     * can be encoded.
     */
    private String fileName;
    String filepath;
    String picBase64;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        context = this;
        // Created once and reused: it is shown before each avatar upload and cancelled in both
        // upload callbacks.
        dialog = MyDialog.creatDialog(context, "加载中...");
        infor = this;
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        infor = null;
    }

    private void initview() {
        ic_back = (ImageView) findViewById(R.id.ic_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ic_back.setVisibility(View.VISIBLE);
        tv_title.setText("个人信息");
        ic_pic = (RoundImageView) findViewById(R.id.ic_pic_information);
        ic_pic.setOnClickListener(this);
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("link"), ic_pic);
        rl_notifyPWD = (RelativeLayout) findViewById(R.id.rl_notify_PWD);
        rl_notifyPWD.setOnClickListener(this);

        ic_back.setOnClickListener(this);
        rl_lable = (RelativeLayout) findViewById(R.id.rl_ID_lable);
        rl_lable.setOnClickListener(this);
        ed_name = (TextView) findViewById(R.id.ed_username);
        ed_name.setText(getIntent().getStringExtra("name"));
        tv_time = (TextView) findViewById(R.id.tv_regist_time);
        tv_time.setText(getIntent().getStringExtra("time"));


        rl_username = (RelativeLayout) findViewById(R.id.rl_username);
        rl_username.setOnClickListener(this);
        tv_phone = (TextView) findViewById(R.id.tv_userphone);
        tv_phone.setOnClickListener(this);
        // The phone number is read from Utiles rather than from the Intent, so it shows even when
        // the caller sent no extras.
        phone = Utiles.getPhone(this);
        tv_phone.setText(phone);

        tv_type = (TextView) findViewById(R.id.tv_Hztype);
        tv_type.setText(getIntent().getStringExtra("type"));
    }

    private void getInformation() {
        phone = Utiles.getPhone(this);
        OkHttpUtils
                .get()
                .url(URL.ME_INFORMATION)
                .addParams("phone", phone)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Utiles.toast(InformationAty.this, "服务器未连接");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ReturnMobile mobile = new Gson().fromJson(response, ReturnMobile.class);
                        if (mobile.getData() != null) {
                            // Converts the data field back to JSON and parses it with a TypeToken,
                            // which turns whatever generic shape ReturnMobile held into typed
                            // Mobile_Mine objects.
                            listmobile = new Gson().fromJson(new Gson().toJson(mobile.getData()), new TypeToken<List<Mobile_Mine>>() {
                            }.getType());
                            if (listmobile != null) {
                                // Uses the first entry's link, so the server list is expected to
                                // hold at least one element.
                                link = listmobile.get(0).getLink();
                                ImageLoader.getInstance().displayImage(link, ic_pic);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_pic_information:
                //头像
                intent = new Intent(this, SelectPicPopupWindow.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_ID_lable:
                //标签
                intent.putExtra("first", "2");
                intent.setClass(context, Lable_Aty.class);
                startActivity(intent);
                break;
            case R.id.rl_username:
                //昵称
                phone = Utiles.getPhone(this);
                intent.setClass(context, Notify_Name.class);
                intent.putExtra("phone", phone);
                intent.putExtra("name", ed_name.getText().toString());
                // onActivityResult acts only on request code 1, so the result from the name screen
                // gets no handling in this class.
                startActivityForResult(intent, 2);
                break;
            case R.id.tv_userphone:
                //电话
                initVerification();
                break;
            case R.id.rl_notify_PWD:
                //重置密码
                intent.setClass(context, RetrievePwAty.class);
                startActivity(intent);
                break;
            case R.id.ic_back:
                // Result code 1 tells the calling activity that the user left through the back
                // icon.
                setResult(1);
                finish();
                break;
        }
    }

    /**
     * 手机解绑提示
     */
    private void initVerification() {
        // Dims this window to alpha 0.6 while the dialog is open; both dialog buttons set it back
        // to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f; //0.0-1.0
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        CustomeDialog_mine.Builder builder = new CustomeDialog_mine.Builder(this);
        builder.setMessage("暂不支持修改手机号如需修改请联系客服");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("联系客服", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                // ACTION_CALL starts the call right away instead of opening the dialer, which
                // requires the CALL_PHONE permission.
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:000-0000000"));
                startActivity(intent);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f; //0.0-1.0
                getWindow().setAttributes(lp);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });

        builder.setNeggativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f; //0.0-1.0
                getWindow().setAttributes(lp);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });

        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // As in the other branches, the result code is not checked; only request code 1 with a
        // non-null Intent goes through.
        if (requestCode == 1 && data != null) {
            Bitmap image = null;
            String path = null;
            Uri imgNameuri = data.getData();
            if (imgNameuri != null) {
                try {
                    image = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imgNameuri);
                    if (image != null) {
                        // setPicToView has to come first, because it sets the fileName that
                        // encodeBase64File reads on the next line.
                        path = setPicToView(image);
                        try {
                            picBase64 = InformationAty.encodeBase64File(fileName);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Utiles.toast(context, "图片保存失败");
                            // Returning here skips uploadpicture and super.onActivityResult, so
                            // the view keeps its old avatar.
                            return;
                        }
                        dialog.show();
                        // Builds a query string that holds both the phone and the full Base64
                        // text, and sends it as the "url" parameter next to separate "file" and
                        // "phone" parameters.
                        String url = "http://api.example/juheselect.asmx/xgtx?phone=" + Utiles.getPhone(context) + "&file=" + picBase64;
                        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                        RequestParams params = new RequestParams();
                        params.put("url", url);
                        params.put("file", picBase64);
                        params.put("phone", Utiles.getPhone(context));
                        asyncHttpClient.post(URL.UPDATE_TOTU, params, new TextHttpResponseHandler() {
                            @Override
                            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                                Utiles.toast(context, "上传头像失败");
                                dialog.cancel();
                            }

                            @Override
                            public void onSuccess(int i, Header[] headers, String s) {
                                ReturnMobile mobile = new Gson().fromJson(s, ReturnMobile.class);
                                dialog.cancel();
                                // Comparing as "0".equals(...) tolerates a null retMessage. On
                                // success the activity closes; any other reply leaves it open with
                                // a failure toast.
                                if (mobile != null && "0".equals(mobile.getRetMessage())) {
                                    Utiles.toast(context, "上传成功");
                                    finish();
                                } else {
                                    Utiles.toast(context, "上传头像失败");
                                }
                            }
                        });

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        image.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Runs the same save, encode and upload sequence as the Uri branch, with the
                // bitmap taken from the "data" parcelable extra.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    image = extras.getParcelable("data");
                    path = setPicToView(image);

                    try {
                        picBase64 = InformationAty.encodeBase64File(fileName);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utiles.toast(context, "图片保存失败");
                        return;
                    }
                    dialog.show();
                    String url = "http://api.example/juheselect.asmx/xgtx?phone=" + Utiles.getPhone(context) + "&file=" + picBase64;
                    AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                    RequestParams params = new RequestParams();
                    params.put("url", url);
                    params.put("file", picBase64);
                    params.put("phone", Utiles.getPhone(context));
                    asyncHttpClient.post(URL.UPDATE_TOTU, params, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                            Utiles.toast(context, "上传头像失败");
                            dialog.cancel();
                        }

                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                            ReturnMobile mobile = new Gson().fromJson(s, ReturnMobile.class);
                            dialog.cancel();
                            if (mobile != null && "0".equals(mobile.getRetMessage())) {
                                Utiles.toast(context, "上传成功");
                                finish();
                            } else {
                                Utiles.toast(context, "上传头像失败");
                            }
                        }
                    });

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    image.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                }
            }
            // Runs as soon as the upload has started, so ic_pic shows the new bitmap before the
            // server answers.
            uploadpicture(path, image, data.getIntExtra("where", -1));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Reads the whole file into one array sized by file.length() and encodes it with DEFAULT
     * flags, which wrap the output into lines. For example, a 3-byte file gives 4 Base64
     * characters. An error in opening or reading the file is passed on to the caller, which shows
     * the save-failure toast.
     */
    public static String encodeBase64File(String path) throws Exception {
        File file = new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        // The cast to int limits this to files smaller than 2 GB.
        byte[] buffer = new byte[(int) file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }

    private void uploadpicture(String path, Bitmap image, int where) {
        ic_pic.setImageBitmap(image);

    }

    /**
     * Writes a quality-75 JPEG named "<current millis>.jpg" in the SD card directory. fileName is
     * set before the stream opens; if the open fails, that name points to no file, and the encode
     * step then throws and shows the save-failure toast.
     */
    private String setPicToView(Bitmap image) {
        String path = SDCardUtil.getSDCardPath() + File.separatorChar;
        FileOutputStream outStream = null;
        File file = new File(path);
        file.mkdirs();
        fileName = path + System.currentTimeMillis() + ".jpg";
        try {
            outStream = new FileOutputStream(fileName);
            image.compress(Bitmap.CompressFormat.JPEG, 75, outStream);
            filepath = fileName;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Flushes and closes the stream only when it was opened; close errors are printed and
            // the name is still returned.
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
