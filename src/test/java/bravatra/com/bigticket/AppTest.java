package bravatra.com.bigticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import bravatra.com.bigticket.common.Utiles;
import bravatra.com.bigticket.common.imageview.SelectPicPopupWindow;
import webservice.Server;

/**
 * Runs the app's screens in Robolectric against the web service stand-in, started in-process once
 * and named by bigticket.server before the app's URL class loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static Server server;
    private static final AtomicLong phones = new AtomicLong(13700000000L);

    @Before
    public void startServer() throws IOException {
        if (server == null) {
            server = new Server(0);
            System.setProperty("bigticket.server", server.address());
        }
    }

    /** A phone number no other test uses. */
    protected static String newPhone() {
        return String.valueOf(phones.incrementAndGet());
    }

    /** Idles the main looper until the condition holds, for a few seconds at most. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The activity the given one started last, created from its intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Answers the photo picker the caller started: a photo taken with the camera, or, given a Uri,
     * one chosen from the gallery; the picker's result goes back to the caller.
     */
    protected static void pickPhoto(Activity caller, android.net.Uri galleryPhoto) {
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(SelectPicPopupWindow.class.getName(), asked.intent.getComponent().getClassName());
        SelectPicPopupWindow picker = Robolectric.buildActivity(SelectPicPopupWindow.class, asked.intent).setup().get();
        Intent photo = new Intent();
        if (galleryPhoto == null) {
            click(picker, R.id.btn_take_photo);
            photo.putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        } else {
            click(picker, R.id.btn_pick_photo);
            photo.setData(galleryPhoto);
        }
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, photo);
        assertEquals(true, picker.isFinishing());
        shadowOf(caller).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Gives the device a GPS fix, as the last known one and to every running listener. */
    protected static void fix(double latitude, double longitude) {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location location = new android.location.Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        shadowOf(manager).simulateLocation(location);
    }

    /** Calls the web service stand-in as the app does, with form parameters. */
    @SuppressWarnings("unchecked")
    protected static Map<String, Object> call(String path, String... keyValues) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        Request request = new Request.Builder().url(server.address() + path).post(form.build()).build();
        try (okhttp3.Response r = new OkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(r.body().string(), Map.class);
        }
    }

    /** Registers a new phone with the password through the service, as the register screens do. */
    protected static String registered(String password) throws IOException {
        String phone = newPhone();
        call("/Validate.asmx/SendYZM", "phone", phone);
        call("/Validate.asmx/register", "phone", phone, "yzm", server.store.user(phone).code);
        call("/Validate.asmx/regPwd", "phone", phone, "pwd", Utiles.md5(password));
        return phone;
    }
}
