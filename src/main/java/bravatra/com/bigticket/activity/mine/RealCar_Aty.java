/*
 * Lets the user register a tractor and trailer for vehicle verification, and view vehicles already
 * verified, using two tabs. The add tab collects both plate numbers and a registration photo for
 * each part. Tapping a photo starts a picker activity, and onActivityResult saves the returned
 * bitmap as a JPEG, Base64-encodes the file and posts it with the plates through Async_CT or
 * Async_CW. Those callbacks record the outcome in id_ct and id_cw, which the submit button checks
 * before closing the screen. The other tab calls Mycar, which fills two lists from the ct and cw
 * parts of the server response.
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
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.adapter.mine.Adapter_RealCar;
import bravatra.com.bigticket.common.ReturnMobile;
import bravatra.com.bigticket.common.Utiles;
import bravatra.com.bigticket.common.dialog.MyDialog;
import bravatra.com.bigticket.common.http.URL;
import bravatra.com.bigticket.common.imageview.SDCardUtil;
import bravatra.com.bigticket.common.imageview.SelectPicPopupWindow;
import bravatra.com.bigticket.moudle.mine.Mobile_car_left;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.apache.http.Header;

/**
 * 车辆认证
 */
public class RealCar_Aty extends Activity implements View.OnClickListener {

    private ImageView ic_back;
    private TextView tv_title;
    /**
     * ll_addcar and ll_mycar are the two tab headers; ll_addCar, with a capital C, is the
     * add-vehicle form they show or hide.
     */
    private LinearLayout ll_addcar, ll_mycar, ll_addCar;
    private TextView line_left, line_right, tv_addcar, tv_mycar, tv_submit;
    /**
     * Both lists are shown together on the second tab: the left one gets the response's ct part
     * and the right one its cw part.
     */
    private ListView listview_left, listview_right;  //已认证的车辆
    private EditText ed_head, ed_tail;
    private Adapter_RealCar adapter_left, adapter_right;
    private ImageView ic_head, ic_tail;
    /**
     * Reused for each picker launch; onClick replaces it before every startActivityForResult.
     */
    Intent intent = new Intent();
    private Context context;
    /**
     * Last lists parsed from the server response; their contents are copied into list_left and
     * list_right, which back the adapters.
     */
    List<Mobile_car_left> listmobile_left, listmobile_right;
    private Dialog dialog;
    /**
     * Backing lists handed to the adapters; cleared and refilled on each Mycar response rather
     * than replaced.
     */
    List<Mobile_car_left> list_left = new ArrayList<>();
    List<Mobile_car_left> list_right = new ArrayList<>();
    /**
     * Copies of the two plate EditTexts, refreshed when the trailer photo is tapped and when a
     * photo comes back; submit checks these copies, not the live fields.
     */
    String headIDcard = "";
    String tailId = "";
    /**
     * Upload status: 0 once the server accepted the tractor (id_ct) or trailer (id_cw) photo, 1
     * initially and after any failure. Submit succeeds only when both are 0.
     */
    private int id_ct = 1;
    private int id_cw = 1;
    /**
     * Path of the most recently saved JPEG; setPicToView sets it and onActivityResult reads it to
     * encode the file just written.
     */
    String fileName;
    String filepath;
    /**
     * Base64 text of the saved tractor and trailer photos; empty until a photo is picked and
     * encoded, and onClick tests for empty to gate the trailer picker and submit.
     */
    String headPicBase64 = "";
    String tailPicBase64 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_car);
        context = this;
        // Created once and shown before each upload; both upload callbacks cancel it on success
        // and on failure.
        dialog = MyDialog.creatDialog(context, "加载中...");
        initview();
    }

    private void initview() {
        ic_back = (ImageView) findViewById(R.id.ic_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_addcar = (LinearLayout) findViewById(R.id.ll_RealCar_Left);
        ll_mycar = (LinearLayout) findViewById(R.id.ll_RealCar_Right);
        line_left = (TextView) findViewById(R.id.line_RealCar_Left);
        line_right = (TextView) findViewById(R.id.line_RealCar_Right);
        tv_addcar = (TextView) findViewById(R.id.tv_addcar);
        tv_mycar = (TextView) findViewById(R.id.tv_mycar);
        ll_addCar = (LinearLayout) findViewById(R.id.ll_addcar);
        listview_left = (ListView) findViewById(R.id.listview_left);
        listview_right = (ListView) findViewById(R.id.listview_right);
        tv_submit = (TextView) findViewById(R.id.tv_submit_addcar);
        ed_head = (EditText) findViewById(R.id.ed_headCar_Num);
        ed_tail = (EditText) findViewById(R.id.ed_tailCar);
        ic_head = (ImageView) findViewById(R.id.ic_head_Driving);
        ic_tail = (ImageView) findViewById(R.id.ic_tailCar);
        ic_back.setVisibility(View.VISIBLE);
        tv_title.setText("车辆认证");
        ic_back.setOnClickListener(this);
        ll_addcar.setOnClickListener(this);
        ll_mycar.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        ic_head.setOnClickListener(this);
        ic_tail.setOnClickListener(this);
    }

    /**
     * Posts the user's phone number as userid, then turns the response's ct and cw parts into car
     * lists. Each part goes through Gson twice, toJson and then fromJson with a TypeToken, to
     * become a typed List<Mobile_car_left>.
     */
    private void Mycar() {
        OkHttpUtils.post().url(URL.MINE_CAR)
                .addParams("userid", Utiles.getPhone(this))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Only a toast; the lists keep whatever they last showed.
                Utiles.toast(context, "服务器未连接");
            }

            @Override
            public void onResponse(String response, int id) {
                ReturnMobile returnMobile = new Gson().fromJson(response, ReturnMobile.class);
                if (returnMobile != null) {
                    // A missing ct or cw part leaves that list's adapter untouched, so earlier
                    // content stays visible.
                    if (returnMobile.getCt() != null) {
                        listmobile_left = new Gson().fromJson(new Gson().toJson(returnMobile.getCt()), new TypeToken<List<Mobile_car_left>>() {
                        }.getType());
                        //通过adapter显示
                        if (listview_left != null) {
                            // Clearing before addAll keeps repeated taps on the tab from appending
                            // duplicate rows.
                            list_left.clear();
                            list_left.addAll(listmobile_left);
                            adapter_left = new Adapter_RealCar(context ,list_left);
                            listview_left.setAdapter(adapter_left);
                        }
                    }

                    if (returnMobile.getCw() != null) {
                        listmobile_right = new Gson().fromJson(new Gson().toJson(returnMobile.getCw()), new TypeToken<List<Mobile_car_left>>() {
                        }.getType());
                        if (listview_right != null) {
                            list_right.clear();
                            list_right.addAll(listmobile_right);
                            adapter_right = new Adapter_RealCar(context, list_right);
                            listview_right.setAdapter(adapter_right);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tab clicks swap which section is visible and recolor the two underline bars and labels
        // to mark the active tab.
        switch (v.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.ll_RealCar_Left:
                ll_addCar.setVisibility(View.VISIBLE);
                listview_left.setVisibility(View.GONE);
                listview_right.setVisibility(View.GONE);
                line_left.setBackgroundColor(0xff1e3a62);
                line_right.setBackgroundColor(0xffffffff);
                tv_addcar.setTextColor(0xff1e3a62);
                tv_mycar.setTextColor(0xff3a3a3a);
                break;
            // Switching to this tab fetches the car list again on every tap.
            case R.id.ll_RealCar_Right:
                ll_addCar.setVisibility(View.GONE);
                listview_left.setVisibility(View.VISIBLE);
                listview_right.setVisibility(View.VISIBLE);
                line_left.setBackgroundColor(0xffffffff);
                line_right.setBackgroundColor(0xff1e3a62);
                tv_addcar.setTextColor(0xff3a3a3a);
                tv_mycar.setTextColor(0xff1e3a62);
                Mycar();
                break;
            // Request code 1 marks the tractor photo in onActivityResult.
            case R.id.ic_head_Driving:
                intent = new Intent(this, SelectPicPopupWindow.class);
                startActivityForResult(intent, 1);
                break;
            // The trailer picker opens only after both plates are filled and a tractor photo has
            // been encoded, checked in that order; the first missing item is reported by toast.
            // Request code 2 marks the trailer photo.
            case R.id.ic_tailCar:
                headIDcard = ed_head.getText().toString();
                tailId = ed_tail.getText().toString();
                if (headIDcard.length() == 0) {
                    Utiles.toast(context, "请填写车头车牌号");
                } else {
                    if (tailId.length() == 0) {
                        Utiles.toast(context, "请填写挂车车牌号");
                    } else {
                        if (headPicBase64.length() == 0) {
                            Utiles.toast(context, "请上传车头行驶证照片");
                        } else {
                            intent = new Intent(this, SelectPicPopupWindow.class);
                            startActivityForResult(intent, 2);

                        }
                    }
                }
                break;
            // Submit uploads nothing itself. It checks login, the saved plate copies and both
            // encoded photos, then relies on the flags set by the earlier upload callbacks.
            case R.id.tv_submit_addcar:
                if (!Utiles.getlogin(context)) {
                    Utiles.toast(context, "亲，您还没有登录呢！");
                } else {
                    if (headIDcard.length() == 0) {
                        Utiles.toast(context, "请填写车头车牌号");
                    } else {
                        if (tailId.length() == 0) {
                            Utiles.toast(context, "请填写挂车车牌号");
                        } else {

                            if (headPicBase64.length() == 0) {
                                Utiles.toast(context, "请上传车头行驶证照片");
                            } else {
                                if (tailPicBase64.length() == 0) {
                                    Utiles.toast(context, "请上传挂车行驶证照片");
                                } else {
                                    // Both uploads must have succeeded; for example, id_ct 0 with
                                    // id_cw 1 gives the failure toast and keeps the screen open.
                                    if (id_ct == 0 && id_cw == 0) {
                                        Utiles.toast(context, "上传成功");
                                        finish();
                                    } else {
                                        Utiles.toast(context, "上传失败");
                                    }


                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 75 into the SD card directory, named after the
     * current millisecond timestamp. It stores the path in fileName (and in filepath once the
     * stream opens) and returns it. If the file cannot be opened, the exception is only printed
     * and the path is still returned.
     */
    private String setPicToView(Bitmap image) {
        String saveDir = SDCardUtil.getSDCardPath() + File.separatorChar;
        File dir = new File(saveDir);
        // The result of mkdirs is ignored, so an existing directory is accepted.
        dir.mkdirs();

        // 保存图片的文件名
        fileName = saveDir + System.currentTimeMillis() + ".jpg";
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileName);
            image.compress(Bitmap.CompressFormat.JPEG, 75, fos);
            Log.e("aaa", new File(fileName).length() + "");
            filepath = fileName;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The finally block flushes and closes the stream whenever it was opened, even if
            // compressing throws.
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {//车头的
            if (data != null) {
                Bitmap image = null;
                String path = null;
                // A picker result carries either a content Uri or a bitmap in the "data" extra.
                // The Uri branch decodes it through MediaStore; the else branch takes the extra.
                Uri imgNameuri = data.getData();
                if (imgNameuri != null) {
                    try {
                        image = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imgNameuri);
                        headIDcard = ed_head.getText().toString();
                        if (image != null) {
                            // The save must come first, because encodeBase64File reads fileName,
                            // the field setPicToView has just set.
                            path = setPicToView(image);// 保存在SD卡中
                            try {
                                headPicBase64 = encodeBase64File(fileName);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Utiles.toast(context, "图片保存失败");
                                // Returning here skips the upload, the preview update and the
                                // super call.
                                return;
                            }
                            // The dialog stays up until Async_CT's callback cancels it.
                            dialog.show();
                            Async_CT();
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            image.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                        }
                    } catch (Exception e) {
                        // Decoding or saving errors are only printed; the preview update below
                        // still runs with whatever image was loaded, possibly none.
                        e.printStackTrace();
                    }
                } else {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        image = bundle.getParcelable("data");
                        path = setPicToView(image);// 保存在SD卡中
                        headIDcard = ed_head.getText().toString();

                        try {
                            headPicBase64 = encodeBase64File(fileName);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Utiles.toast(context, "图片保存失败");
                            return;
                        }
                        dialog.show();
                        Async_CT();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        image.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                    }
                }
                // Updates the tractor preview with the picked bitmap whether or not an upload was
                // started.
                uploadpicture(path, image, data.getIntExtra("where", -1));
            }
        } else if (requestCode == 2) {//挂车
            // Mirrors the request-code-1 branch, but for the trailer photo and Async_CW.
            if (data != null) {
                Bitmap image = null;
                String path = null;
                Uri imgNameuri = data.getData();
                if (imgNameuri != null) {
                    try {
                        image = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imgNameuri);
                        if (image != null) {
                            path = setPicToView(image);// 保存在SD卡中
                            tailId = ed_tail.getText().toString();
                            try {
                                tailPicBase64 = encodeBase64File(fileName);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Utiles.toast(context, "图片保存失败");
                                return;
                            }
                            dialog.show();
                            Async_CW();
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            image.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        image = bundle.getParcelable("data");
                        path = setPicToView(image);// 保存在SD卡中
                        tailId = ed_tail.getText().toString();
                        try {
                            tailPicBase64 = encodeBase64File(fileName);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Utiles.toast(context, "图片保存失败");
                            return;
                        }
                        dialog.show();
                        Async_CW();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        image.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                    }
                }

                uploadpicture2(path, image, data.getIntExtra("where", -1));
            }

        }
        // Passed on after handling so the base Activity still receives the result.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Shows the picked bitmap in the tractor image view.
     */
    private void uploadpicture(String picturename, Bitmap bitmap, int where) {
        ic_head.setImageBitmap(bitmap);
    }

    /**
     * Shows the picked bitmap in the trailer image view.
     */
    private void uploadpicture2(String picturename, Bitmap bitmap, int where) {
        ic_tail.setImageBitmap(bitmap);
    }


    /**
     * Reads the whole file into a buffer sized from File.length and returns it Base64-encoded with
     * the library's DEFAULT flags, which insert line breaks. A 3000-byte JPEG, for example,
     * becomes 4000 Base64 characters plus newlines. A missing file throws, and callers turn that
     * into a save-failed toast.
     */
    public static String encodeBase64File(String path) throws Exception {
        File file = new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        // The file length is cast to int, so the file must stay under 2 GB.
        byte[] buffer = new byte[(int) file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }

    /**
     * 车头
     */
    private void Async_CT() {
        // Posts phone, both plate numbers and the tractor photo's Base64 as form parameters, plus
        // a url parameter built from the same values. It uses the current headIDcard and tailId,
        // so the plates typed at upload time are what get sent.
        String url = "http://service.example/Validate.asmx/regCL_CT?phone=" + Utiles.getPhone(context) + "&cph_ct=" + headIDcard + "&cph_cw=" + tailId + "&file_ct" + headPicBase64;
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("phone", Utiles.getPhone(context));
        params.put("cph_ct", headIDcard);
        params.put("cph_cw", tailId);
        params.put("url", url);
        params.put("file_ct", headPicBase64);
        httpClient.post(URL.CAR_HEAD_PIC, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                dialog.cancel();
                Utiles.toast(context, "上传失败");
                // Failure resets the flag, so submit fails until a new tractor upload succeeds.
                id_ct = 1;
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // Success needs a parsed response whose retMessage is exactly the string "0".
                // Anything else counts as failure, including a null parse from an empty body.
                ReturnMobile returnMobile = new Gson().fromJson(s, ReturnMobile.class);
                dialog.cancel();
                if (returnMobile != null && "0".equals(returnMobile.getRetMessage())) {
                    Utiles.toast(context, "上传成功");
                    Log.i("上传成功", "jjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjjj");
                    id_ct = 0;
                } else {
                    Utiles.toast(context, "上传失败");
                    id_ct = 1;
                }
            }
        });
    }


    /**
     * 挂车
     */
    private void Async_CW() {
        // Same request shape as Async_CT, but it sends the trailer photo as file_cw to the trailer
        // endpoint.
        String url_cw = "http://service.example/Validate.asmx/regCL_CT?phone=" + Utiles.getPhone(context) + "&cph_ct=" + headIDcard + "&cph_cw=" + tailId + "&file_cw" + tailPicBase64;
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("cph_cw", tailId);
        requestParams.put("cph_ct", headIDcard);
        requestParams.put("url", url_cw);
        requestParams.put("file_cw", tailPicBase64);
        requestParams.put("phone", Utiles.getPhone(context));
        asyncHttpClient.post(URL.CAR_TAIL_PIC, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                dialog.cancel();
                Utiles.toast(context, "上传失败");
                // Failure resets the flag, so submit fails until a new trailer upload succeeds.
                id_cw = 1;
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                ReturnMobile returnMobile = new Gson().fromJson(s, ReturnMobile.class);
                dialog.cancel();
                // Uses the same success rule as the tractor upload: a non-null response with
                // retMessage equal to "0".
                if (returnMobile != null && "0".equals(returnMobile.getRetMessage())) {
                    Utiles.toast(context, "上传成功");
                    id_cw = 0;
                } else {
                    Utiles.toast(context, "上传失败");
                    id_cw = 1;
                }
            }
        });
    }


}
