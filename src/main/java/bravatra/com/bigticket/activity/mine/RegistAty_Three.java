/*
 * Third and last registration step, which takes a nickname and an optional avatar and sends both
 * to the server. Tapping the avatar opens SelectPicPopupWindow for result. onActivityResult gets a
 * bitmap, writes it as a JPEG through setPicToView, reads it back as Base64 into picBase64 and
 * shows it as a preview. Tapping complete checks the nickname, shows a loading dialog and posts
 * name, avatar and phone to URL.SAVE_USERNAME. A "0" retMessage opens RealNameAty and closes this
 * screen and the earlier registration screens.
 */
package bravatra.com.bigticket.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.common.ReturnMobile;
import bravatra.com.bigticket.common.Utiles;
import bravatra.com.bigticket.common.dialog.MyDialog;
import bravatra.com.bigticket.common.http.URL;
import bravatra.com.bigticket.common.imageview.RoundImageView;
import bravatra.com.bigticket.common.imageview.SDCardUtil;
import bravatra.com.bigticket.common.imageview.SelectPicPopupWindow;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.Base64;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

public class RegistAty_Three extends Activity implements View.OnClickListener {

    private Context context;

    private TextView tv_title, tv_complement;

    private EditText ed_name;

    private RoundImageView ic_pic;

    private ImageView ic_back;

    /**
     * Created in onClick just before Regist runs and cancelled in both response callbacks, so it
     * must be assigned before any request is sent.
     */
    private Dialog dialog;

    /**
     * Set by setPicToView to the JPEG path it builds; onActivityResult reads it back to produce
     * the Base64 text.
     */
    private String fileName;
    /**
     * Holds the same path as fileName, but is set only after the output stream opened and compress
     * ran.
     */
    String filepath;
    /**
     * Base64 of the saved avatar JPEG; it stays null until a picture has been stored, and Regist
     * sends whatever it holds at that moment.
     */
    String picBase64;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_three);
        context = this;
        initview();
    }

    private void initview() {
        ic_back = (ImageView) findViewById(R.id.ic_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_complement = (TextView) findViewById(R.id.tv_complement_regist);
        tv_title.setText("注册3/3");
        ic_back.setVisibility(View.VISIBLE);
        ic_pic = (RoundImageView) findViewById(R.id.ic_pic_regist);
        ed_name = (EditText) findViewById(R.id.ed_name);
        ic_back.setOnClickListener(this);
        tv_complement.setOnClickListener(this);
        ic_pic.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.tv_complement_regist:
                String name = ed_name.getText().toString();
                // Only an empty nickname is rejected; a nickname made only of spaces passes this
                // check.
                if (name.length() == 0)
                    Utiles.toast(context, "您还没有设置昵称");
                else {
                    // The dialog is shown before the request starts so that either callback can
                    // cancel it.
                    dialog = MyDialog.creatDialog(this, "加载中...");
                    dialog.show();
                    Regist(name);
                }
                break;
            case R.id.ic_pic_regist:
                Intent intent = new Intent(this, SelectPicPopupWindow.class);
                // onActivityResult matches request code 1 to treat the returned intent as a picked
                // image.
                startActivityForResult(intent, 1);
                break;
        }
    }

    private void Regist(String name) {
        // This string is not the request target; it only travels as the "url" form field, and its
        // phone comes from Utiles.getPhone rather than the intent extra.
        String url = "http://webservice.regapp.example/Validate.asmx/regSFZ_ZM?phone=" + Utiles.getPhone(context) + "&name=" + name + "&touxiang" + picBase64;
        final AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("url", url);
        params.put("name", name);
        params.put("touxiang", picBase64);
        // The phone comes from the extra that RegistAty_Two put on the launching intent.
        params.put("phone", getIntent().getStringExtra("phone"));
        client.post(URL.SAVE_USERNAME, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dialog.cancel();
                Utiles.toast(RegistAty_Three.this.context, "上传头像失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Gson gson = new Gson();
                // Any retMessage other than "0", or a null result from parsing an empty body,
                // falls through to the failure toast.
                ReturnMobile returnMobile = gson.fromJson(responseString, ReturnMobile.class);
                dialog.cancel();
                if (returnMobile != null && "0".equals(returnMobile.getRetMessage())) {
                    Intent intent = new Intent();
                    intent.putExtra("phone", getIntent().getStringExtra("phone"));
                    intent.setClass(RegistAty_Three.this, RealNameAty.class);
                    startActivity(intent);
                    // Earlier steps are closed through their static instance fields so that Back
                    // does not return into registration; the null checks cover screens already
                    // destroyed, as RegistAty_Two clears Two in onDestroy.
                    if (RegistAty_One.One != null) {
                        RegistAty_One.One.finish();
                    }
                    if (RegistAty_Two.Two != null) {
                        RegistAty_Two.Two.finish();
                    }
                    finish();
                    Utiles.toast(RegistAty_Three.this.context, "上传成功");
                } else {
                    Utiles.toast(RegistAty_Three.this.context, "上传头像失败");
                }
            }
        });
    }

    /**
     * Writes the bitmap as a JPEG at quality 75 to a new file in the SDCardUtil directory, named
     * path + currentTimeMillis + ".jpg", and returns that name. fileName is assigned before the
     * stream opens, so the name is returned even if opening fails.
     */
    private String setPicToView(Bitmap image) {
        String path = SDCardUtil.getSDCardPath() + File.separatorChar;
        File file = new File(path);
        // mkdirs makes the directory exist before the file is opened; its boolean result is not
        // checked.
        file.mkdirs();
        fileName = path + System.currentTimeMillis() + ".jpg";
        FileOutputStream b = null;
        try {
            b = new FileOutputStream(fileName);
            image.compress(Bitmap.CompressFormat.JPEG, 75, b);
            filepath = fileName;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // flush and close run in finally, so the stream is released whether or not compress
            // succeeded.
            try {
                if (b != null) {
                    b.flush();
                    b.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; any non-null result under request code 1 is handled.
        if (requestCode == 1 && data != null) {
            Bitmap image = null;
            String path = null;
            Uri imgNameuri = data.getData();
            // The result takes one of two shapes: a content Uri, which is loaded through
            // MediaStore, or otherwise a bitmap parcelled under the "data" extra.
            if (imgNameuri != null) {

                try {
                    ContentResolver resolver = getContentResolver();
                    image = MediaStore.Images.Media.getBitmap(resolver, imgNameuri);
                    if (image != null) {
                        path = setPicToView(image);
                        try {
                            // Encodes from the fileName field that setPicToView has just set; here
                            // it holds the same value as path.
                            picBase64 = encodeBase64File(fileName);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            Utiles.toast(context, "图片保存失败");
                            // Returning here skips both the preview update and
                            // super.onActivityResult.
                            return;
                        }
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        image.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                    }
                } catch (Exception e) {
                    // A load failure is only logged, so control still reaches uploadpicture,
                    // possibly with a null image.
                    e.printStackTrace();
                }
            } else {
                Bundle bunde = data.getExtras();
                if (bunde != null) {
                    image = bunde.getParcelable("data");
                    path = setPicToView(image);
                    try {
                        picBase64 = encodeBase64File(fileName);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utiles.toast(context, "图片保存失败");
                        return;
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    image.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                }
            }
            // The "where" extra defaults to -1 when absent.
            uploadpicture(path, image, data.getIntExtra("where", -1));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only sets the round preview to the bitmap; the upload itself happens later in Regist,
     * through picBase64.
     */
    private void uploadpicture(String filepath, Bitmap bitmap, int where) {
        ic_pic.setImageBitmap(bitmap);
    }

    /**
     * Reads the whole file into a buffer sized from file.length() with a single read call, then
     * Base64-encodes it. IO errors propagate to onActivityResult, which toasts and stops.
     */
    public static String encodeBase64File(String path) throws Exception {
        File file = new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        byte[] buffer = new byte[(int) file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }


}
