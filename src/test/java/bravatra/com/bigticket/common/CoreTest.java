/*
 * Checks the app's Application and the Utiles helpers under Robolectric without the shared test
 * base. Start-up must set the global context, the image loader and the HTTP client. The login
 * flag, VIP, phone and voice preferences must read back as saved, with their defaults before
 * saving. md5, Distance, Decimal2 and number masking give fixed results. The last test shows the
 * loading dialog over an activity and closes it with Back.
 */
package bravatra.com.bigticket.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import bravatra.com.bigticket.R;
import bravatra.com.bigticket.activity.hotel.MarkerClusterActivity;
import bravatra.com.bigticket.common.dialog.MyDialog;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void applicationSetsUpImageLoaderAndHttpClient() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
        assertNotNull(Application.globalContext);
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(OkHttpUtils.getInstance().getOkHttpClient());
    }

    @Test
    public void loginFlagAndItsClearing() {
        Application c = Application.globalContext;
        assertFalse(Utiles.getlogin(c));
        Utiles.savelogin(c, true);
        // A second key in the same persion preferences file lets the test see that clearing the
        // login flag wipes the whole file, not only the flag.
        c.getSharedPreferences("persion", 0).edit().putString("other", "x").commit();
        assertTrue(Utiles.getlogin(c));
        Utiles.savelogin(c, false);
        assertFalse(Utiles.getlogin(c));
        assertFalse(c.getSharedPreferences("persion", 0).contains("other"));
    }

    @Test
    public void vipPhoneAndVoice() {
        Application c = Application.globalContext;
        assertFalse(Utiles.getVIP(c));
        // Defaults before anything is saved are not VIP, an empty phone and voice on.
        assertEquals("", Utiles.getPhone(c));
        assertTrue(Utiles.getVoice(c));
        Utiles.saveVIP(c, true);
        Utiles.savePhone(c, "13812345678");
        Utiles.saveVoice(c, false);
        assertTrue(Utiles.getVIP(c));
        assertEquals("13812345678", Utiles.getPhone(c));
        assertFalse(Utiles.getVoice(c));
    }

    @Test
    public void md5Distance2DecimalsAndMasking() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Utiles.md5("123456"));
        // Empty coordinate strings give 0 rather than an error.
        assertEquals(0.0, Utiles.Distance("", "", 30, 120), 0);
        // 0.009 degrees of latitude is about 111.2 km × 0.009 ≈ 1000 m, so 1000 within 10 m is
        // expected.
        double metres = Utiles.Distance("30.000", "120.000", 30.009, 120.0);
        assertEquals(1000.0, metres, 10);
        // 1234.0 comes back as "1.23", a thousandth of the value kept to two decimals.
        assertEquals("1.23", Utiles.Decimal2(1234.0));
        // The middle four of the eleven digits are masked: 138, then ****, then 5678.
        assertEquals("138****5678", Utiles.replaceSubString("13812345678"));
    }

    @Test
    public void loadingDialogShowsItsTextAndBackDismissesIt() {
        ActivityController<MarkerClusterActivity> ctl = Robolectric.buildActivity(MarkerClusterActivity.class).setup();
        Dialog dialog = MyDialog.creatDialog(ctl.get(), "加载中");
        dialog.show();
        assertEquals("加载中", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        assertTrue(dialog.isShowing());
        // A Back key-down alone closes the dialog.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
    }
}
