/*
 * Drives the sign-up, real-name and password-recovery screens against the test server's store,
 * checking each screen's toasts and then what the store holds. The first test walks the whole
 * chain. The code step refuses a wrong code and accepts the sent one. The password step rejects a
 * short password and stores the MD5 of an accepted one. The profile step needs a nickname, uploads
 * an avatar and opens real-name entry with the phone. Other tests open step three alone, stop an
 * already registered phone at step one, upload both ID card sides before submitting, and reset a
 * password so only the new one logs in.
 */
package bravatra.com.bigticket.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bravatra.com.bigticket.AppTest;
import bravatra.com.bigticket.R;
import bravatra.com.bigticket.common.Utiles;
import webservice.Store;

public class RegisterTest extends AppTest {

    @Test
    public void registersWithCodePasswordNicknameAndAvatar() {
        String phone = newPhone();
        RegistAty_One one = Robolectric.buildActivity(RegistAty_One.class).setup().get();
        type(one, R.id.ed_phone_regist, phone);
        click(one, R.id.tv_get_yanzheng);
        waitToast("验证码已发送");
        Store.User user = server.store.user(phone);
        // The typed code always differs from the stored one: 111111 when the stored code is
        // 000000, otherwise 000000. This makes sure the refusal toast is reached before the real
        // code is typed.
        type(one, R.id.ed_yanzheng_regist, user.code.equals("000000") ? "111111" : "000000");
        click(one, R.id.tv_nextOne);
        waitToast("验证失败");
        type(one, R.id.ed_yanzheng_regist, user.code);
        click(one, R.id.tv_nextOne);
        waitToast("验证成功");

        RegistAty_Two two = next(one, RegistAty_Two.class);
        // 12345 is refused and abc123 accepted. The assertion reads the latest toast straight
        // after the click without waiting, so the refusal has to be shown before any server round
        // trip.
        type(two, R.id.ed_password_registTwo, "12345");
        click(two, R.id.tv_nextTwo);
        assertEquals("亲，密码格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        type(two, R.id.ed_password_registTwo, "abc123");
        click(two, R.id.tv_nextTwo);
        waitToast("设置密码成功");
        // The store keeps the MD5 of the password, not the text, so the expected value is hashed
        // the same way.
        assertEquals(Utiles.md5("abc123"), user.pwd);

        RegistAty_Three three = next(two, RegistAty_Three.class);
        // An empty nickname is refused at once, before any upload, as the immediate toast check
        // shows.
        click(three, R.id.tv_complement_regist);
        assertEquals("您还没有设置昵称", ShadowToast.getTextOfLatestToast());
        click(three, R.id.ic_pic_regist);
        // Picking with a null URI still has to end in a stored avatar file, as the containsKey
        // check below requires.
        pickPhoto(three, null);
        type(three, R.id.ed_name, "老王");
        click(three, R.id.tv_complement_regist);
        // Finishing is the sign that nickname and avatar were accepted; the store's name and
        // avatar key are read only after it.
        waitFor(three::isFinishing);
        assertEquals("老王", user.name);
        assertTrue(server.store.files.containsKey(user.avatar));
        assertEquals(phone, next(three, RealNameAty.class).getIntent().getStringExtra("phone"));
        // Completing step three also ends the two earlier screens, not just itself.
        assertTrue(one.isFinishing() && two.isFinishing());
    }

    @Test
    public void stepThreeShowsARefusalAndNeedsNoEarlierScreens() throws Exception {
        // With a phone the store does not know, the avatar upload fails, the loading dialog is
        // closed and the screen stays open.
        RegistAty_Three refused = Robolectric.buildActivity(RegistAty_Three.class,
                new android.content.Intent().putExtra("phone", newPhone())).setup().get();
        type(refused, R.id.ed_name, "老王");
        click(refused, R.id.tv_complement_regist);
        waitToast("上传头像失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(refused.isFinishing());

        String phone = registered("abc123");
        // Clearing the static One and Two fields checks that completing step three does not rely
        // on the earlier screens still existing.
        RegistAty_One.One = null;
        RegistAty_Two.Two = null;
        RegistAty_Three three = Robolectric.buildActivity(RegistAty_Three.class,
                new android.content.Intent().putExtra("phone", phone)).setup().get();
        type(three, R.id.ed_name, "老王");
        click(three, R.id.tv_complement_regist);
        waitFor(three::isFinishing);
        assertEquals("老王", server.store.user(phone).name);
    }

    @Test
    public void aRegisteredPhoneIsToldToLogIn() throws Exception {
        String phone = registered("abc123");
        RegistAty_One one = Robolectric.buildActivity(RegistAty_One.class).setup().get();
        type(one, R.id.ed_phone_regist, phone);
        click(one, R.id.tv_get_yanzheng);
        waitToast("验证码已发送");
        type(one, R.id.ed_yanzheng_regist, server.store.user(phone).code);
        click(one, R.id.tv_nextOne);
        // A phone already in the store passes the code check but is told to log in, and step one
        // finishes instead of opening step two.
        waitToast("该手机号已经注册，请直接登录");
        assertTrue(one.isFinishing());
    }

    @Test
    public void realNameUploadsBothSidesThenSubmits() throws Exception {
        String phone = registered("abc123");
        // The real-name screen is given the registered phone both in preferences and in the intent
        // extra.
        Utiles.savePhone(RuntimeEnvironment.getApplication(), phone);
        RealNameAty real = Robolectric.buildActivity(RealNameAty.class,
                new android.content.Intent().putExtra("phone", phone)).setup().get();
        type(real, R.id.ed_RealName, "王大力");
        type(real, R.id.ed_RealIDcard, "410105199001011234");
        click(real, R.id.tv_submit_real);
        // Name and ID number alone are refused at once because no ID photos were uploaded yet.
        assertEquals("亲，您的照片资料不完整", ShadowToast.getTextOfLatestToast());

        // The saved phone is switched to an unregistered one for this single upload, which then
        // fails, and is restored before the real uploads.
        Utiles.savePhone(RuntimeEnvironment.getApplication(), newPhone());
        click(real, R.id.ic_IDcard_Positive);
        pickPhoto(real, null);
        waitToast("上传失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Utiles.savePhone(RuntimeEnvironment.getApplication(), phone);

        File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // JPEGs already in the pictures folder and cache are counted before the uploads, so the
        // check below can see what the uploads leave behind.
        int kept = photos(pictures) + photos(RuntimeEnvironment.getApplication().getCacheDir());
        int files = server.store.files.size();
        click(real, R.id.ic_IDcard_Positive);
        // A real 16x16 JPEG is written so the front side comes from a chosen file URI, while the
        // back side uses a null pick.
        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "front.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            android.graphics.Bitmap.createBitmap(16, 16, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        pickPhoto(real, Uri.fromFile(jpeg));
        // Each side counts as done when the store holds one more file than before the uploads:
        // files+1, then files+2.
        waitFor(() -> server.store.files.size() == files + 1);
        click(real, R.id.ic_other_side);
        pickPhoto(real, null);
        waitFor(() -> server.store.files.size() == files + 2);
        // The one extra JPEG is front.jpg, written by the test itself, so the two uploads must
        // leave no photo files of their own in either folder.
        assertEquals(kept + 1, photos(pictures) + photos(RuntimeEnvironment.getApplication().getCacheDir()));
        click(real, R.id.tv_submit_real);
        waitFor(real::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Submitting stores the typed ID number on the user and finishes the screen.
        assertEquals("410105199001011234", server.store.user(phone).idCard);

        click(real, R.id.rl_demo_real);
        assertEquals(RealDemo_Aty.class.getName(), shadowOf(real).getNextStartedActivity().getComponent().getClassName());
    }

    /** How many JPEG files the folder holds. */
    private static int photos(File dir) {
        // A null folder, such as getExternalFilesDir without external storage, and a failed
        // listing both count as zero.
        File[] jpegs = dir == null ? null : dir.listFiles((d, name) -> name.endsWith(".jpg"));
        return jpegs == null ? 0 : jpegs.length;
    }

    @Test
    public void recoversThePassword() throws Exception {
        RetrievePwAty retrieve = Robolectric.buildActivity(RetrievePwAty.class).setup().get();
        type(retrieve, R.id.ed_phone_retrieve, newPhone());
        click(retrieve, R.id.tv_getYN_retrieve);
        // An unregistered phone is refused before any code is sent.
        waitToast("手机号验证错误");

        String phone = registered("abc123");
        type(retrieve, R.id.ed_phone_retrieve, phone);
        click(retrieve, R.id.tv_getYN_retrieve);
        waitToast("验证码已发送");
        type(retrieve, R.id.ed_yanzheng_retrieve, server.store.user(phone).code);
        click(retrieve, R.id.tv_nextOne_retrieve);
        waitToast("验证成功");
        RetrievePwAty_Two two = next(retrieve, RetrievePwAty_Two.class);
        type(two, R.id.ed_RetrievePW, "newpass1");
        click(two, R.id.tv_complement_Retrieve);
        waitToast("密码找回成功");
        assertTrue(two.isFinishing() && retrieve.isFinishing());
        // After the reset, the test expects "2" from Login for the new password's hash and "-1"
        // for the old one's.
        assertEquals("2", call("/Validate.asmx/Login", "username", phone, "pwd", Utiles.md5("newpass1")).get("messages"));
        assertEquals("-1", call("/Validate.asmx/Login", "username", phone, "pwd", Utiles.md5("abc123")).get("messages"));
    }
}
