/*
 * Covers the account screens with Robolectric against AppTest's server stub. The tests exercise
 * login checks and outcomes, the personal centre, profile editing and avatar upload, nickname and
 * label saving, the membership plan, settings, reports and proposals, and the about screen.
 * Screens share login state through the Utiles preferences on the application object. logIn
 * registers a user and writes the logged-in flag and phone number there, so screens see a
 * signed-in user without going through the login form. Tests steer server answers by changing
 * server.store directly, for example the disabled and paid flags, and read it back to verify what
 * a screen sent.
 */
package bravatra.com.bigticket.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;

import java.io.ByteArrayOutputStream;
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
import bravatra.com.bigticket.common.web.Web;
import bravatra.com.bigticket.common.web.Web_weather;

public class AccountTest extends AppTest {
    /**
     * The application object holds the preferences that Utiles reads and writes, and that the
     * screens under test see.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers a user on the server with the password abc123, then marks the app as logged in
     * with that phone number. The login screen is bypassed.
     */
    private String logIn() throws Exception {
        String phone = registered("abc123");
        Utiles.savelogin(app, true);
        Utiles.savePhone(app, phone);
        return phone;
    }

    /**
     * Consumes the next started Intent and returns its target class name. It throws if nothing was
     * started or if the Intent has no component.
     */
    private static String opened(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Both fields are overwritten on each call, so repeated calls on one screen instance do not
     * carry old input forward.
     */
    private static void login(mine_infor screen, String phone, String password) {
        type(screen, R.id.ed_phone, phone);
        type(screen, R.id.ed_password, password);
        click(screen, R.id.tv_login);
    }

    @Test
    public void logInChecksItsFieldsAndTheServersAnswer() throws Exception {
        String phone = registered("abc123");
        mine_infor screen = Robolectric.buildActivity(mine_infor.class).setup().get();
        // Local checks run in order: empty phone, phone format (ten digits fail), empty password,
        // then password format (five characters fail). The toast is read at once, with no wait.
        login(screen, "", "abc123");
        assertEquals("亲，请输入手机号", ShadowToast.getTextOfLatestToast());
        login(screen, "1380013800", "abc123");
        assertEquals("亲，手机号格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        login(screen, phone, "");
        assertEquals("亲，请输入密码", ShadowToast.getTextOfLatestToast());
        login(screen, phone, "abc12");
        assertEquals("亲，密码格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        // A wrong password reaches the server, so the failure toast arrives later and is waited
        // for.
        login(screen, phone, "wrong1");
        waitToast("登录失败");
        // The disabled flag makes the server refuse the login, and the logged-in flag must stay
        // false.
        server.store.user(phone).disabled = true;
        login(screen, phone, "abc123");
        waitToast("对不起，您的账号已经被禁用");
        assertFalse(Utiles.getlogin(app));

        server.store.user(phone).disabled = false;
        login(screen, phone, "abc123");
        // On success the screen finishes and shows the review notice. The login flag and phone are
        // saved, VIP stays false for an unpaid user, and the label screen opens with first set to
        // "1".
        waitFor(screen::isFinishing);
        assertEquals("提示会员信息正在审核，请耐心等待...", ShadowToast.getTextOfLatestToast());
        assertTrue(Utiles.getlogin(app));
        assertFalse(Utiles.getVIP(app));
        assertEquals(phone, Utiles.getPhone(app));
        assertEquals("1", next(screen, Lable_Aty.class).getIntent().getStringExtra("first"));
    }

    @Test
    public void aPaidMemberIsSavedWithVip() throws Exception {
        String phone = registered("abc123");
        server.store.user(phone).paid = true;
        mine_infor screen = Robolectric.buildActivity(mine_infor.class).setup().get();
        login(screen, phone, "abc123");
        waitFor(screen::isFinishing);
        assertTrue(Utiles.getVIP(app));
    }

    @Test
    public void personalCentreLoadsTheUserAndOpensItsScreens() throws Exception {
        String phone = logIn();
        // The nickname, one vehicle and an avatar are seeded on the server before the centre
        // opens. The single regCL_CT call is why the car count reads 1.
        call("/CXGRXX.asmx/xgname", "phone", phone, "name", "老王");
        call("/Validate.asmx/regCL_CT", "phone", phone, "cph_ct", "豫A12345", "file_ct", jpeg());
        call("/juheselect.asmx/xgtx", "phone", phone, "file", jpeg());
        mine_infor centre = Robolectric.buildActivity(mine_infor.class).setup().get();
        waitFor(() -> "老王".equals(text(centre.getWindow().getDecorView(), R.id.tv_UserName)));
        assertEquals("1辆", text(centre.getWindow().getDecorView(), R.id.tv_carNum));
        // The phone number is shown masked through replaceSubString, after a fixed prefix with two
        // spaces.
        assertEquals("注册手机号  " + Utiles.replaceSubString(phone), text(centre.getWindow().getDecorView(), R.id.tv_UserPhone));
        ImageView avatar = centre.findViewById(R.id.image_totu);
        // The avatar loads asynchronously, so the test waits until the ImageView holds a
        // BitmapDrawable.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);

        click(centre, R.id.rl_weather);
        assertEquals(Web_weather.class.getName(), opened(centre));
        // rows and screens are paired by index, and each row click must start the matching
        // activity. Extend both arrays together.
        int[] rows = {R.id.rl_openMember, R.id.rl_real_car, R.id.rl_Report_proposal, R.id.rl_save_mine, R.id.rl_more_mine};
        Class<?>[] screens = {OpenMenber_Aty.class, RealCar_Aty.class, Report_proposal_Aty.class, MineSave.class, MoreAty.class};
        for (int i = 0; i < rows.length; i++) {
            click(centre, rows[i]);
            assertEquals(screens[i].getName(), opened(centre));
        }
        click(centre, R.id.rl_myinfomation);
        assertEquals("您当前暂时没有消息", ShadowToast.getTextOfLatestToast());
        click(centre, R.id.rl_service_phone);
        assertEquals("tel:000-0000000", shadowOf(centre).getNextStartedActivity().getDataString());
        click(centre, R.id.image_totu);
        // Tapping the avatar starts the profile for a result, passing the current nickname.
        Intent profile = shadowOf(centre).getNextStartedActivityForResult().intent;
        assertEquals("老王", profile.getStringExtra("name"));
    }

    /**
     * Produces an 8x8 blank bitmap compressed as JPEG at quality 90, then Base64-encoded with
     * DEFAULT flags, which insert line breaks.
     */
    private static String jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    private InformationAty profile(String phone) {
        Intent start = new Intent().putExtra("name", "老王").putExtra("time", "2026-12-17").putExtra("type", "司机").putExtra("link", "");
        return Robolectric.buildActivity(InformationAty.class, start).setup().get();
    }

    @Test
    public void profileShowsTheUserUploadsAnAvatarAndOpensItsRows() throws Exception {
        String phone = logIn();
        InformationAty info = profile(phone);
        assertEquals("老王", text(info.getWindow().getDecorView(), R.id.ed_username));
        assertEquals("2026-12-17", text(info.getWindow().getDecorView(), R.id.tv_regist_time));
        assertEquals(phone, text(info.getWindow().getDecorView(), R.id.tv_userphone));
        assertEquals("司机", text(info.getWindow().getDecorView(), R.id.tv_Hztype));

        // Tapping the phone row opens a confirmation dialog. Cancelling closes it without starting
        // a call, and confirming starts the dial Intent.
        click(info, R.id.tv_userphone);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", text(dialog.getWindow().getDecorView(), R.id.tv_dialog_title));
        dialog.findViewById(R.id.tv_dialog_negative).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(info).getNextStartedActivity());
        click(info, R.id.tv_userphone);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        assertEquals("tel:000-0000000", shadowOf(info).getNextStartedActivity().getDataString());

        click(info, R.id.rl_username);
        assertEquals(Notify_Name.class.getName(), shadowOf(info).getNextStartedActivityForResult().intent.getComponent().getClassName());
        click(info, R.id.rl_ID_lable);
        assertEquals(Lable_Aty.class.getName(), opened(info));
        click(info, R.id.rl_notify_PWD);
        assertEquals(RetrievePwAty.class.getName(), opened(info));

        // With the stored phone switched to a fresh number, the upload is expected to fail, both
        // for a null pick and for a real file. Restoring the registered number makes it succeed.
        Utiles.savePhone(app, newPhone());
        click(info, R.id.ic_pic_information);
        pickPhoto(info, null);
        waitToast("上传头像失败");
        // A real JPEG file in the cache directory supplies a file Uri for the second pick.
        File jpeg = new File(app.getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Clears recorded toasts so that the next wait sees only a toast from this second attempt.
        ShadowToast.reset();
        click(info, R.id.ic_pic_information);
        pickPhoto(info, Uri.fromFile(jpeg));
        waitToast("上传头像失败");
        // After a failed upload the progress dialog is dismissed and the profile stays open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(info.isFinishing());

        Utiles.savePhone(app, phone);
        click(info, R.id.ic_pic_information);
        pickPhoto(info, null);
        waitFor(info::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertFalse(server.store.user(phone).avatar.isEmpty());
    }

    @Test
    public void nicknameAndLabelAreSavedAndCloseTheProfile() throws Exception {
        String phone = logIn();
        // The profile is opened first so the test can check that saving the nickname also finishes
        // it.
        InformationAty info = profile(phone);
        Notify_Name name = Robolectric.buildActivity(Notify_Name.class,
                new Intent().putExtra("phone", phone).putExtra("name", "")).setup().get();
        // An empty nickname is rejected locally before any request.
        click(name, R.id.tv_submit_notify_Name);
        assertEquals("亲，请输入昵称", ShadowToast.getTextOfLatestToast());
        type(name, R.id.ed_notify_Name, "大王");
        click(name, R.id.tv_submit_notify_Name);
        waitFor(name::isFinishing);
        assertEquals("修改昵称成功", ShadowToast.getTextOfLatestToast());
        assertEquals("大王", server.store.user(phone).name);
        assertTrue(info.isFinishing());

        InformationAty again = profile(phone);
        // Only the hztype stored on the server after submitting is checked. The test does not
        // check which tap set it.
        Lable_Aty label = Robolectric.buildActivity(Lable_Aty.class, new Intent().putExtra("first", "2")).setup().get();
        click(label, R.id.image_yunshu);
        assertEquals(R.mipmap.yunshu_select, shadowOf(((ImageView) label.findViewById(R.id.image_yunshu)).getDrawable()).getCreatedFromResId());
        click(label, R.id.text_text2);
        click(label, R.id.text_submit_lable);
        waitFor(label::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("司机", server.store.user(phone).hztype);
        // Saving the label also finishes the profile that was open.
        assertTrue(again.isFinishing());

        // With first set to "1" the same submit flow still updates the stored type.
        Lable_Aty first = Robolectric.buildActivity(Lable_Aty.class, new Intent().putExtra("first", "1")).setup().get();
        click(first, R.id.text_text3);
        click(first, R.id.image_shebei);
        click(first, R.id.text_submit_lable);
        waitFor(first::isFinishing);
        assertEquals("厂家", server.store.user(phone).hztype);
    }

    @Test
    public void membershipChecksOnePlanAndPaymentOnlyConfirms() {
        OpenMenber_Aty member = Robolectric.buildActivity(OpenMenber_Aty.class).setup().get();
        // After picking the two-year row and then the third checkbox, only the third stays
        // checked, so a single plan is held at a time.
        click(member, R.id.rl_twoyear);
        click(member, R.id.checkbox_three);
        assertFalse(((CheckBox) member.findViewById(R.id.checkbox_two)).isChecked());
        assertTrue(((CheckBox) member.findViewById(R.id.checkbox_three)).isChecked());
        click(member, R.id.tv_payment);
        PaymomenAty pay = next(member, PaymomenAty.class);
        // Payment only shows a confirmation toast and keeps the screen open.
        click(pay, R.id.tvSubmitPay);
        assertEquals("确认支付", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void moreSettingsToggleOpenPagesAndSignOut() throws Exception {
        logIn();
        mine_infor centre = Robolectric.buildActivity(mine_infor.class).setup().get();
        MoreAty more = Robolectric.buildActivity(MoreAty.class).setup().get();
        // Each tap toggles the icon, off after the first tap and on after the second.
        ImageView shock = more.findViewById(R.id.image_shock);
        click(more, R.id.image_shock);
        assertEquals(R.drawable.voice_off, shadowOf(shock.getDrawable()).getCreatedFromResId());
        click(more, R.id.image_shock);
        assertEquals(R.drawable.voice_on, shadowOf(shock.getDrawable()).getCreatedFromResId());
        click(more, R.id.image_voice);
        assertFalse(Utiles.getVoice(app));
        // A second MoreAty is built after the voice preference is stored false. After one tap
        // there, its voice icon is expected to show voice_off.
        MoreAty reopened = Robolectric.buildActivity(MoreAty.class).setup().get();
        click(reopened, R.id.image_voice);
        ImageView voice = reopened.findViewById(R.id.image_voice);
        assertEquals(R.drawable.voice_off, shadowOf(voice.getDrawable()).getCreatedFromResId());

        click(more, R.id.rl_Agreement);
        Intent page = shadowOf(more).getNextStartedActivity();
        assertEquals(Web.class.getName(), page.getComponent().getClassName());
        // The agreement page opens with the look extra set to unlook.
        assertEquals("unlook", page.getStringExtra("look"));
        click(more, R.id.rl_abount);
        assertEquals("关于我们", shadowOf(more).getNextStartedActivity().getStringExtra("title"));

        // Signing out clears the login flag and finishes both this screen and the personal centre
        // opened earlier.
        click(more, R.id.tv_SignOut);
        waitFor(more::isFinishing);
        assertFalse(Utiles.getlogin(app));
        assertTrue(centre.isFinishing());
    }

    @Test
    public void reportAndProposalAreSent() throws Exception {
        String phone = logIn();
        Report_proposal_Aty report = Robolectric.buildActivity(Report_proposal_Aty.class).setup().get();
        // The report checks run in order: missing phone, bad phone format (ten digits), then
        // missing content.
        click(report, R.id.tv_submit_report);
        assertEquals("亲，您还没有输入手机号哦！", ShadowToast.getTextOfLatestToast());
        type(report, R.id.ed_other_phone, "1380013800");
        click(report, R.id.tv_submit_report);
        assertEquals("亲，您填写的手机号不正确，请重新填写", ShadowToast.getTextOfLatestToast());
        type(report, R.id.ed_other_phone, "13800138000");
        click(report, R.id.tv_submit_report);
        assertEquals("亲，您还没有填写举报内容哦！", ShadowToast.getTextOfLatestToast());
        type(report, R.id.ed_report, "虚假货源");
        click(report, R.id.tv_submit_report);
        waitFor(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());

        Report_proposal_Aty proposal = Robolectric.buildActivity(Report_proposal_Aty.class).setup().get();
        click(proposal, R.id.tv_right_Proposal);
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        ((Spinner) proposal.findViewById(R.id.spinner_type_report)).setSelection(1);
        // The main looper is idled so the posted spinner selection is handled before the proposal
        // is typed and sent.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(proposal, R.id.ed_proposal, "希望增加夜间模式");
        click(proposal, R.id.tv_submit_proposal);
        waitFor(proposal::isFinishing);
        assertEquals("提交成功，感谢您宝贵的建议", ShadowToast.getTextOfLatestToast());
        // The newest stored report is the proposal just sent. Its type is expected to be the
        // spinner entry at index 1, and its phone is the logged-in user's.
        java.util.Map<String, String> sent = server.store.reports.get(server.store.reports.size() - 1);
        assertEquals(phone, sent.get("phone"));
        assertEquals("改进建议", sent.get("type"));
    }

    @Test
    public void aboutSaysTheVersionIsTheLatest() {
        AboutMeAty about = Robolectric.buildActivity(AboutMeAty.class).setup().get();
        click(about, R.id.rl_edition);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
