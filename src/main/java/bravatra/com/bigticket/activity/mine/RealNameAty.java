/*
 * Collects a user's real name, ID number and photos of both sides of their ID card for real-name
 * verification. Each card side is picked through SelectPicPopupWindow, with request code 1 for the
 * front and 2 for the back. onActivityResult turns the result into a bitmap, writes it to a cache
 * JPEG with setPicToView, reads it back as Base64 with encodeBase64File, and uploads it at once
 * while a loading dialog is shown. The Base64 strings stay in fields, and the submit button posts
 * the name and ID number only once both strings are non-empty.
 */
package bravatra.com.bigticket.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.common.ReturnMobile;
import bravatra.com.bigticket.common.Utiles;
import bravatra.com.bigticket.common.dialog.MyDialog;
import bravatra.com.bigticket.common.http.URL;
import bravatra.com.bigticket.common.imageview.SelectPicPopupWindow;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.Base64;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;

import org.apache.http.Header;

//实名认证
public class RealNameAty extends Activity implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private TextView tv_title;
    private TextView tv_submit;
    private EditText ed_real_name;
    private EditText ed_real_Idcard;
    private ImageView ic_Positive;
    private ImageView ic_other_side;

    private RelativeLayout rl_real_demo;
    /**
     * Shared Intent: the demo button reuses it through setClass, while each photo button replaces
     * it with a fresh Intent.
     */
    Intent intent = new Intent();

    /**
     * Path of the most recent JPEG written by setPicToView; onActivityResult passes this field,
     * not the return value, to encodeBase64File.
     */
    String fileName;
    String filepath;
    /**
     * Base64 of each card side, empty until that side encodes successfully; onClick's submit check
     * treats an empty string as a missing photo.
     */
    String backImageBase64 = "";
    String frontImageBase64 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);
        context = this;

        // One dialog is created here and reused by all four upload callbacks, which each cancel it
        // when their request ends.
        dialog = MyDialog.creatDialog(context, "加载中...");

        initview();
    }

    private void initview() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_real_demo = (RelativeLayout) findViewById(R.id.rl_demo_real);
        tv_submit = (TextView) findViewById(R.id.tv_submit_real);
        ed_real_name = (EditText) findViewById(R.id.ed_RealName);
        ed_real_Idcard = (EditText) findViewById(R.id.ed_RealIDcard);
        ic_Positive = (ImageView) findViewById(R.id.ic_IDcard_Positive);
        ic_other_side = (ImageView) findViewById(R.id.ic_other_side);


        tv_title.setText("实名认证");
        rl_real_demo.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        ic_Positive.setOnClickListener(this);
        ic_other_side.setOnClickListener(this);
    }

    //提交真实姓名身份证数据
    private void Submit(String realname, String realIdcard) {
        // The phone comes from this activity's own launch Intent extra "phone". The photos were
        // already uploaded separately, so only the name and ID number are sent here. A retMessage
        // of "0" closes the screen; any other value, or a null parse result, keeps the user on the
        // form.
        OkHttpUtils.post()
                .url(URL.REALNAME_IDCARD)
                .addParams("phone", getIntent().getStringExtra("phone"))
                .addParams("name", realname)
                .addParams("IDcard", realIdcard)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error only a toast is shown, and the form stays open so the
                        // user can submit again.
                        Utiles.toast(context, "服务器未连接");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ReturnMobile mobile = new Gson().fromJson(response, ReturnMobile.class);

                        if (mobile != null && "0".equals(mobile.getRetMessage())) {
                            Utiles.toast(context, "提交成功");
                            RealNameAty.this.finish();
                        } else {
                            Utiles.toast(context, "提交失败，请检查资料是否正确");
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes these keys, so the default handling does not run; for example,
        // the back key no longer finishes the activity. Any other key falls through to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME://HOME
            case KeyEvent.KEYCODE_BACK://返回键
            case KeyEvent.KEYCODE_CALL://拨号
            case KeyEvent.KEYCODE_STAR://星号
            case KeyEvent.KEYCODE_VOLUME_UP://音量增
            case KeyEvent.KEYCODE_VOLUME_DOWN://音量减
            case KeyEvent.KEYCODE_SYM://符号键
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit_real:
                // Checks run in the order name, ID number, photos. The first one that fails shows
                // its toast, and nothing is posted.
                String name = ed_real_name.getText().toString();
                String Idcard = ed_real_Idcard.getText().toString();
                if (name.length() == 0) {
                    Utiles.toast(context, "请填写真实姓名");
                } else if (Idcard.length() == 0) {
                    Utiles.toast(context, "请填写真实身份证号");
                } else if (frontImageBase64.equals("") || backImageBase64.equals("")) {
                    Utiles.toast(context, "亲，您的照片资料不完整");
                } else {
                    Submit(name, Idcard);//提交实名信息
                }

                break;
            case R.id.rl_demo_real:
                // Opens the demo screen using the shared intent field.
                intent.setClass(context, RealDemo_Aty.class);
                startActivity(intent);

                break;
            case R.id.ic_IDcard_Positive:
                // The front and back use different request codes so onActivityResult knows which
                // Base64 field and preview to fill.
                intent = new Intent(RealNameAty.this, SelectPicPopupWindow.class);
                startActivityForResult(intent, 1);

                break;
            case R.id.ic_other_side:
                intent = new Intent(RealNameAty.this, SelectPicPopupWindow.class);
                startActivityForResult(intent, 2);
                break;
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 75 into the cache directory, named by the current
     * time in milliseconds. It stores the path in fileName and filepath and returns it.
     */
    private String setPicToView(Bitmap mBitmap) {
        FileOutputStream b = null;
        // ID card photos stay in the app's private cache, and encodeBase64File deletes each once read.
        String file = getCacheDir().getPath() + File.separatorChar;
        File fileFolder = new File(file);
        if (!fileFolder.exists()) { // 如果目录不存在，则创建一个目录
            fileFolder.mkdirs();
        }
        // fileName is set before the write. If the stream cannot be opened, the field still holds
        // a path with no file behind it, and the caller's encodeBase64File then throws and shows
        // the save-failed toast.
        fileName = file + System.currentTimeMillis() + ".jpg";// 照片命名
        try {
            b = new FileOutputStream(fileName);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 75, b);// 把数据写入文件

            filepath = fileName;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The stream is flushed and closed in finally, whether or not compressing succeeded.
            if (b != null) {
                try {
                    // 关闭流
                    b.flush();
                    b.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not read; only the request code picks the side. A null data skips all
        // handling, including the preview.
        if (requestCode == 1) {
            if (data != null) {
                String imgName = "";
                Bitmap bitmap = null;
                // The picker can answer in two shapes. A content Uri is loaded through MediaStore;
                // without one, a bitmap is taken from the extras under "data".
                Uri imgNameuri = data.getData();

                if (imgNameuri != null) {
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imgNameuri);
                        if (bitmap != null) {
                            imgName = setPicToView(bitmap);
                            try {
                                //获得证件照正面的字符串
                                frontImageBase64 = encodeBase64File(fileName); // 返回Base64编码过的字节数组字符串

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Utiles.toast(context, "图片保存失败");
                                return;
                            }

                            // The dialog is shown before the request starts; both onFailure and
                            // onSuccess cancel it.
                            dialog.show();
                            //向服务器发送身份证正面照
                            String url_zm = "http://webservice.service.example/Validate.asmx/regSFZ_ZM?phone" + Utiles.getPhone(context) + "&file" + frontImageBase64;
                            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                            RequestParams params = new RequestParams();
                            // The url, file and phone values are all sent as form fields in one
                            // POST to URL.REALNAME_UP, with the phone read from Utiles.getPhone
                            // rather than from the launch Intent.
                            params.put("url", url_zm);
                            params.put("file", frontImageBase64);
                            params.put("phone", Utiles.getPhone(context));
                            asyncHttpClient.post(URL.REALNAME_UP, params, new TextHttpResponseHandler() {

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    Utiles.toast(context, "上传头像失败");
                                    dialog.cancel();
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                    ReturnMobile mobile = new Gson().fromJson(responseString, ReturnMobile.class);
                                    dialog.cancel();
                                    // Success is a retMessage of "0". Neither branch clears
                                    // frontImageBase64, so submitting stays allowed after a
                                    // rejected upload.
                                    if (mobile != null && "0".equals(mobile.getRetMessage())) {
                                        Utiles.toast(context, "上传成功");
                                    } else {
                                        Utiles.toast(context, "上传失败");
                                    }
                                }
                            });

                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                        }
                    } catch (Exception ex) {
                        // Any exception from getBitmap or later steps is printed and swallowed.
                        // The bitmap may then still be null, and the preview below receives null.
                        ex.printStackTrace();
                    }
                } else {
                    // Fallback when no Uri was returned: the bitmap comes from the result extras.
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        bitmap = bundle.getParcelable("data");
                        imgName = setPicToView(bitmap);
                        try {
                            frontImageBase64 = encodeBase64File(fileName); // 返回Base64编码过的字节数组字符串
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Utiles.toast(context, "图片保存失败");
                            return;
                        }

                        dialog.show();
                        //向服务器发送身份证正面照
                        String url_zm = "http://webservice.service.example/Validate.asmx/regSFZ_ZM?phone" + Utiles.getPhone(context) + "&file" + frontImageBase64;
                        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                        RequestParams params = new RequestParams();
                        params.put("url", url_zm);
                        params.put("file", frontImageBase64);
                        params.put("phone", Utiles.getPhone(context));
                        asyncHttpClient.post(URL.REALNAME_UP, params, new TextHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                Utiles.toast(context, "上传头像失败");
                                dialog.cancel();
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                ReturnMobile mobile = new Gson().fromJson(responseString, ReturnMobile.class);
                                dialog.cancel();
                                if (mobile != null && "0".equals(mobile.getRetMessage())) {
                                    Utiles.toast(context, "上传成功");
                                } else {
                                    Utiles.toast(context, "上传失败");
                                }
                            }
                        });

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                    }
                }

                // Runs after either branch, so the preview updates even when the upload is still
                // in flight.
                uploadpicture(imgName, bitmap, data.getIntExtra("where", -1));
            }
        } else if (requestCode == 2) {
            if (data != null) {
                String imgName = "";
                Bitmap bitmap = null;
                Uri imgNameuri = data.getData();

                if (imgNameuri != null) {
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imgNameuri);
                        if (bitmap != null) {
                            imgName = setPicToView(bitmap);
                            try {

                                backImageBase64 = encodeBase64File(fileName); // 返回Base64编码过的字节数组字符串

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Utiles.toast(context, "图片保存失败");
                                return;
                            }
                            //向服务器发送身份证反面照

                            dialog.show();
                            String url_cw = "http://webservice.service.example/Validate.asmx/regSFZ_ZM?phone" + Utiles.getPhone(context) + "&file" + backImageBase64;
                            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                            RequestParams params = new RequestParams();
                            params.put("url", url_cw);
                            params.put("file", backImageBase64);
                            params.put("phone", Utiles.getPhone(context));
                            asyncHttpClient.post(URL.REALNAME_DOWN, params, new TextHttpResponseHandler() {
                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    Utiles.toast(context, "上传头像失败");
                                    dialog.cancel();
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                    ReturnMobile mobile = new Gson().fromJson(responseString, ReturnMobile.class);
                                    dialog.cancel();
                                    if (mobile != null && "0".equals(mobile.getRetMessage())) {
                                        Utiles.toast(context, "上传成功");
                                    } else {
                                        Utiles.toast(context, "上传失败");
                                    }
                                }
                            });


                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        bitmap = bundle.getParcelable("data");
                        imgName = setPicToView(bitmap);
                        try {
                            // Same read-and-delete encoding as the front side; on failure nothing
                            // is uploaded or previewed.
                            backImageBase64 = encodeBase64File(fileName); // 返回Base64编码过的字节数组字符串

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Utiles.toast(context, "图片保存失败");
                            return;
                        }

                        //向服务器发送身份证反面照
                        dialog.show();
                        String url_cw = "http://webservice.service.example/Validate.asmx/regSFZ_ZM?phone" + Utiles.getPhone(context) + "&file" + backImageBase64;
                        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                        RequestParams params = new RequestParams();
                        params.put("url", url_cw);
                        params.put("file", backImageBase64);
                        params.put("phone", Utiles.getPhone(context));
                        asyncHttpClient.post(URL.REALNAME_DOWN, params, new TextHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                // Here the dialog is cancelled before the toast, the reverse of
                                // the other three failure callbacks; the visible result is the
                                // same.
                                dialog.cancel();
                                Utiles.toast(context, "上传头像失败");
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                ReturnMobile mobile = new Gson().fromJson(responseString, ReturnMobile.class);
                                dialog.cancel();
                                if (mobile != null && "0".equals(mobile.getRetMessage())) {
                                    Utiles.toast(context, "上传成功");
                                } else {
                                    Utiles.toast(context, "上传失败");
                                }
                            }
                        });

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                    }
                }

                uploadpicture2(imgName, bitmap, data.getIntExtra("where", -1));
            }
        }
        // super runs after this handling for every request code, including ones this activity does
        // not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the chosen front-side bitmap in its ImageView; passing null clears the image.
     */
    private void uploadpicture(String url, Bitmap bm, int where) {
        ic_Positive.setImageBitmap(bm);
    }

    /**
     * Shows the chosen back-side bitmap in its ImageView.
     */
    private void uploadpicture2(String url, Bitmap bm, int where) {
        ic_other_side.setImageBitmap(bm);
    }

    /**
     * Allocates a buffer the size of the file, reads into it, closes the stream and deletes the
     * file, then returns the bytes as Base64 with DEFAULT flags. Any I/O exception propagates to
     * the caller, which shows the save-failed toast.
     */
    public static String encodeBase64File(String path) throws Exception {
        File file = new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        byte[] buffer = new byte[(int) file.length()];
        inputFile.read(buffer);
        inputFile.close();
        file.delete();
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }
}
