/*
 * Static helpers in three groups: short toasts, values kept in named SharedPreferences files
 * (login state, first launch, phone, VIP, voice), and pure calculations (lowercase MD5 hex, Baidu
 * map distance in metres, metre-to-kilometre text and masking a string). Every setter writes with
 * commit, which blocks until the value is stored. Every getter returns a fixed default when its
 * key was never written.
 */
package bravatra.com.bigticket.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Static helpers. The preference files "persion", "isfirst", "loginInfo" and "SettingMore" are
 * opened private to the app.
 */
public class Utiles {


    public static void toast(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }


    /**
     * 保存登陆的信息
     * @param context
     * @param info
     */
    public static void savelogin(Context context, boolean info) {

        SharedPreferences saveshare = context.getSharedPreferences("persion",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = saveshare.edit();
        // Saving false first wipes the whole "persion" file and then stores persioned=false, so
        // logging out drops any other keys in that file; saving true keeps them.
        if (!info) {
            editor.clear();
        }
        editor.putBoolean("persioned", info);
        editor.commit();


    }


    /**
     * 获取登陆的信息
     *
     * @param context
     * @return
     */
    public static boolean getlogin(Context context) {
        SharedPreferences saveshare = context.getSharedPreferences("persion",
                Context.MODE_PRIVATE);
        // Defaults to false, so a user who never logged in reads as logged out.
        boolean info = saveshare.getBoolean("persioned", false);

        return info;
    }

    /**
     * 保存第一次进入程序的信息
     * @param context
     * @param info
     */
    public static void LoginFirst(Context context, boolean info) {

        SharedPreferences saveshare = context.getSharedPreferences("isfirst",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = saveshare.edit();
        // Same clear-on-false rule as savelogin, applied to the "isfirst" file.
        if (!info) {
            editor.clear();
        }
        editor.putBoolean("First", info);
        editor.commit();


    }

    /**
     * 获取第一次进入的程序
     * @param context
     * @return
     */
    public static boolean getFirst(Context context) {

        SharedPreferences saveshare = context.getSharedPreferences("isfirst",
                Context.MODE_PRIVATE);
        // Defaults to false; this flag is separate from the "isFirst" key that SplashActivity
        // reads from "first_preference".
        boolean info = saveshare.getBoolean("First", false);

        return info;
    }

    /**
     * 保存手机号码
     *
     * @param context
     * @param phone 手机号码
     */
    public static void savePhone(Context context, String phone) {
        SharedPreferences saveshare = context.getSharedPreferences("loginInfo",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = saveshare.edit();
        editor.putString("phone", phone);
        editor.commit();
    }

    /**
     * 保存是否是VIP
     * @param context
     * @param vip
     */
    public static void saveVIP(Context context, boolean vip) {
        SharedPreferences savepassword = context.getSharedPreferences("loginInfo",
                0);
        SharedPreferences.Editor editor = savepassword.edit();
        editor.putBoolean("vip", vip);
        editor.commit();
    }


    /**
     * 获取是VIP
     *
     * @param context
     * @return isvip
     */
    public static boolean getVIP(Context context) {
        SharedPreferences savepassword = context.getSharedPreferences("loginInfo",
                0);
        boolean isvip = savepassword.getBoolean("vip", false);

        return isvip;
    }

    /**
     * 获取手机号码
     *
     * @param context
     * @return 手机号码
     */
    public static String getPhone(Context context) {
        SharedPreferences saveshare = context.getSharedPreferences("loginInfo",
                Context.MODE_PRIVATE);
        String phone = saveshare.getString("phone", "");

        return phone;
    }


    /**
     * 保存关闭语音
     * @param context
     * @param voice    true 开启  False 关闭
     */
    public static void saveVoice(Context context, boolean voice) {
        SharedPreferences saveshare = context.getSharedPreferences("SettingMore",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = saveshare.edit();
        editor.putBoolean("voice", voice);
        editor.commit();
    }

    /**
     * 获取关闭语音的
     *
     * @param context
     * @return voice
     */
    public static boolean getVoice(Context context) {
        SharedPreferences saveshare = context.getSharedPreferences("SettingMore",
                Context.MODE_PRIVATE);
        // Defaults to true, so voice is on until false has been saved.
        boolean voice = saveshare.getBoolean("voice", true);

        return voice;
    }


    /**
     * 计算字符串的MD5值（小写十六进制）
     * 
     * @param str
     * @return
     */
    public static String md5(String str) {

        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.reset();
            mdTemp.update(str.getBytes());
            byte[] md = mdTemp.digest();
            int j = md.length;
            // j << 1 sizes the buffer at two hex characters per byte: 32 for the 16-byte MD5
            // digest.
            StringBuilder buf = new StringBuilder(j << 1);
            for (int i = 0; i < j; i++) {
                // The byte is sign-extended, but the masks keep only its two nibbles, so byte -1
                // (0xFF) gives "ff"; forDigit produces lowercase letters.
                int byteIndex = md[i];
                buf.append(Character.forDigit((byteIndex & 0xf0) >> 4, 16));
                buf.append(Character.forDigit(byteIndex & 0xf, 16));
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Returns null if MD5 is unavailable, and a null str throws before hashing.
            return null;
        }
    }

    /**
     * 两点距离的测算
     * @param startLatitude    开始的纬度
     * @param startLongtitude    开始的经度
     * @param lat    结束的纬度
     * @param lon    结束的经度
     * @return 返回两点的距离（米）
     */
    public  static Double Distance(String startLatitude, String startLongtitude,double lat, double lon){

        double meter=0;
        // Only when both start values are "" is the distance 0; if just one is empty, parseDouble
        // throws NumberFormatException.
        if(startLatitude.equals("")&&startLongtitude.equals("")){
            meter=0.0;
        }else{
            double lata=Double.parseDouble(startLatitude);
            double lona=Double.parseDouble(startLongtitude);
            LatLng p1 = new LatLng(lata, lona);
            LatLng p2 = new LatLng(lat, lon);

           meter=DistanceUtil.getDistance(p1,p2);
        }

        return   meter;
    }


    /**
     *  米换算为公里并保留两位数
     *
     * @return 小数点保留2位数
     */
    public static String Decimal2(double meter) {
        // Converts metres to kilometres with two decimals, for example 1234.5 gives "1.23"; the
        // default locale formats the number and may use a comma.
        return String.format("%.2f", meter/1000);
    }

    /**
     * @param text  需要更改字符串
     * @return string
     */
    public static String replaceSubString(String text){
        // Keeps the first three characters and everything from index 7, replacing indices 3 to 6
        // with four asterisks, so "12345678901" becomes "123****8901"; text shorter than 7
        // characters throws StringIndexOutOfBoundsException.
        String string = text.substring(0,3) + "****" + text.substring(7);

        return string;
    }


}
