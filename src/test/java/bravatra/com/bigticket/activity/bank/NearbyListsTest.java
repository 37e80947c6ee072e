package bravatra.com.bigticket.activity.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import bravatra.com.bigticket.AppTest;
import bravatra.com.bigticket.R;
import bravatra.com.bigticket.activity.find.FindAty;
import bravatra.com.bigticket.activity.hotel.HotelAty;
import bravatra.com.bigticket.activity.hotel.MarkerClusterDemo;
import bravatra.com.bigticket.activity.repair.RepairAty;
import bravatra.com.bigticket.activity.send.SendAty;
import bravatra.com.bigticket.activity.speed.SpeedAty;
import bravatra.com.bigticket.common.Utiles;
import bravatra.com.bigticket.common.map.MapActivity;
import bravatra.com.bigticket.common.web.Web;
import bravatra.com.bigticket.moudle.Mobile_Place;
import webservice.Server;

public class NearbyListsTest extends AppTest {
    /**
     * The fix every test sets; waitForList measures every distance from this point.
     */
    private static final double LAT = 34.78, LON = 113.65;

    /** Waits for the list to show places whose names hold the word, nearest first, with distances in 公里. */
    private static ListAdapter waitForList(Activity screen, int list, String word) {
        ListView view = screen.findViewById(list);
        // The view may still hold an earlier tab's places. The wait is therefore for the first
        // name to contain the tab's word, not just for rows to appear.
        waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() > 0
                && ((Mobile_Place) view.getAdapter().getItem(0)).getName().contains(word));
        ListAdapter adapter = view.getAdapter();
        // Each query here is expected to yield six places.
        assertEquals(6, adapter.getCount());
        double last = 0;
        // Distances must never decrease down the list, so the nearest comes first; equal distances
        // pass.
        for (int i = 0; i < adapter.getCount(); i++) {
            Mobile_Place p = (Mobile_Place) adapter.getItem(i);
            double d = Utiles.Distance(p.getLatitude(), p.getLongitude(), LAT, LON);
            assertTrue(d >= last);
            last = d;
        }
        Mobile_Place first = (Mobile_Place) adapter.getItem(0);
        // The first row must show the same distance the test computes, rounded by Utiles.Decimal2
        // and followed by 公里.
        assertEquals(Utiles.Decimal2(Utiles.Distance(first.getLatitude(), first.getLongitude(), LAT, LON)) + "公里",
                text(adapter.getView(0, null, view), R.id.tv_distance_speed));
        return adapter;
    }

    private static Intent tapFirst(Activity screen, int list) {
        // Taps the first row and takes the intent it started, without idling the looper in
        // between.
        shadowOf((ListView) screen.findViewById(list)).performItemClick(0);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void banksAndAtmsListNearestFirstAndOpenTheirPlaceAndMap() {
        // Set before the screen is built, so the last known location is already there when the
        // screen starts.
        fix(LAT, LON);
        BankAty bank = Robolectric.buildActivity(BankAty.class).setup().get();
        ListAdapter banks = waitForList(bank, R.id.list_bankbank, "银行");
        Intent place = tapFirst(bank, R.id.list_bankbank);
        assertEquals(MapActivity.class.getName(), place.getComponent().getClassName());
        // The map for a tapped place is told the place's name.
        assertEquals(((Mobile_Place) banks.getItem(0)).getName(), place.getStringExtra("name"));

        // Switching to the ATM tab reloads the same list view, and waitForList tells the new list
        // apart by the word ATM.
        click(bank, R.id.tv_bank_ATM);
        waitForList(bank, R.id.list_bankbank, "ATM");
        click(bank, R.id.ic_bank_map);
        Intent map = shadowOf(bank).getNextStartedActivity();
        assertEquals(MarkerClusterDemo.class.getName(), map.getComponent().getClassName());
        // After the ATM tab is chosen, the cluster map is asked for type 3 with bank 1 and the
        // fix's latitude.
        assertEquals(3, map.getIntExtra("type", 0));
        assertEquals(1, map.getIntExtra("bank", -1));
        assertEquals(LAT, map.getDoubleExtra("latitude", 0), 1e-9);
    }

    @Test
    public void lodgingListsAndOpensItsPlaceWithThePhone() {
        fix(LAT, LON);
        HotelAty hotel = Robolectric.buildActivity(HotelAty.class).setup().get();
        waitForList(hotel, R.id.listview_hotel, "酒店");
        Intent place = tapFirst(hotel, R.id.listview_hotel);
        String name = place.getStringExtra("name");
        for (Map<String, Object> p : server.store.places) {
            if (name.equals(p.get("name"))) {
                assertEquals(p.get("linkphone"), place.getStringExtra("phone"));
            }
        }
        click(hotel, R.id.ic_map);
        // The lodging map is type 4.
        assertEquals(4, shadowOf(hotel).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void highwayTabsSwitchBetweenEntrancesExitsAndTolls() {
        fix(LAT, LON);
        SpeedAty speed = Robolectric.buildActivity(SpeedAty.class).setup().get();
        // Each tab's list is awaited by its own word, so a list left over from the previous tab
        // cannot pass.
        waitForList(speed, R.id.listview_speed, "高速入口");
        click(speed, R.id.tv_SpeedOut);
        waitForList(speed, R.id.listview_speed, "高速出口");
        click(speed, R.id.tv_SpeedCharge);
        waitForList(speed, R.id.listview_speed, "收费站");
        assertEquals(MapActivity.class.getName(), tapFirst(speed, R.id.listview_speed).getComponent().getClassName());
        click(speed, R.id.ic_SpeedMap);
        Intent map = shadowOf(speed).getNextStartedActivity();
        // The toll tab was chosen last, so the map gets type 5 with speed 3.
        assertEquals(5, map.getIntExtra("type", 0));
        assertEquals(3, map.getIntExtra("speed", 0));
    }

    @Test
    public void repairPartsAndEquipmentOpenTheMerchantPage() {
        fix(LAT, LON);
        // words and mapTypes are indexed by type - 1: type "1" is 汽车维修 with map type 1, "2" is 汽配城
        // with 2, and "3" is 机械维修 with 6.
        String[] words = {"汽车维修", "汽配城", "机械维修"};
        int[] mapTypes = {1, 2, 6};
        for (int type = 1; type <= 3; type++) {
            RepairAty repair = Robolectric.buildActivity(RepairAty.class,
                    new Intent().putExtra("type", String.valueOf(type))).setup().get();
            ListAdapter places = waitForList(repair, R.id.listview_repair, words[type - 1]);
            Intent page = tapFirst(repair, R.id.listview_repair);
            // Merchant rows open the plain Web screen in look mode with the merchant's link as
            // url, where the other lists open MapActivity.
            assertEquals(Web.class.getName(), page.getComponent().getClassName());
            assertEquals("look", page.getStringExtra("look"));
            assertEquals(((bravatra.com.bigticket.moudle.repair.Mobile_repair) places.getItem(0)).getLink(), page.getStringExtra("url"));
            click(repair, R.id.ic_map);
            assertEquals(mapTypes[type - 1], shadowOf(repair).getNextStartedActivity().getIntExtra("type", 0));
        }
    }

    @Test
    public void readAloudGoesThroughTheListStopsAndRestartsOnATabSwitch() {
        fix(LAT, LON);
        BankAty bank = Robolectric.buildActivity(BankAty.class).setup().get();
        ListAdapter banks = waitForList(bank, R.id.list_bankbank, "银行");
        // The last TextToSpeech built is the bank screen's, since that screen was just set up.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // A tap through click() idles the looper, so the whole list is read: one text per row,
        // each starting 第n条 and the name, which is six texts for six banks.
        click(bank, R.id.text_voice_bank);
        List<String> spoken = shadowOf(tts).getSpokenTextList();
        assertEquals(banks.getCount(), spoken.size());
        for (int i = 0; i < spoken.size(); i++) {
            assertTrue(spoken.get(i).startsWith("第" + (i + 1) + "条" + ((Mobile_Place) banks.getItem(i)).getName()));
        }
        // After a full read the label is back at 语音.
        assertEquals("语音", text(bank.getWindow().getDecorView(), R.id.text_voice_bank));

        View voice = bank.findViewById(R.id.text_voice_bank);
        // Without idling, the label switches to 关闭 once only the first text is out. The second tap
        // stops speech, so after idling just one text more than the full read has been spoken and
        // the engine is stopped.
        voice.performClick();
        assertEquals("关闭", text(bank.getWindow().getDecorView(), R.id.text_voice_bank));
        assertTrue(shadowOf(tts).getLastSpokenText().startsWith("第1条"));
        voice.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(banks.getCount() + 1, shadowOf(tts).getSpokenTextList().size());
        assertTrue(shadowOf(tts).isStopped());

        // Starts a read, then switches tab; the switch resets the label to 语音. The count taken
        // after idling is the baseline for the next read.
        voice.performClick();
        bank.findViewById(R.id.tv_bank_ATM).performClick();
        assertEquals("语音", text(bank.getWindow().getDecorView(), R.id.text_voice_bank));
        shadowOf(Looper.getMainLooper()).idle();
        int before = shadowOf(tts).getSpokenTextList().size();
        ListAdapter atms = waitForList(bank, R.id.list_bankbank, "ATM");
        // A tap once the ATM list is loaded adds one text, starting at 第1条 with the first ATM, so
        // reading begins again on the new list.
        voice.performClick();
        assertEquals(before + 1, shadowOf(tts).getSpokenTextList().size());
        assertTrue(shadowOf(tts).getLastSpokenText().startsWith("第1条" + ((Mobile_Place) atms.getItem(0)).getName()));
    }

    @Test
    public void aClosedScreenStopsItsLocationAndSpeech() {
        fix(LAT, LON);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Class<?>[] screens = {SendAty.class, FindAty.class, BankAty.class, HotelAty.class, SpeedAty.class, RepairAty.class};
        for (Class<?> screen : screens) {
            // The count before each screen is the baseline: setup must add exactly one location
            // listener, and destroy must remove it again.
            int listening = shadowOf(manager).getLocationUpdateListeners().size();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    screen.asSubclass(Activity.class), new Intent().putExtra("type", "1")).setup();
            assertEquals(screen.getSimpleName(), listening + 1, shadowOf(manager).getLocationUpdateListeners().size());
            controller.pause().stop().destroy();
            assertEquals(screen.getSimpleName(), listening, shadowOf(manager).getLocationUpdateListeners().size());
            // SendAty is not checked for speech. For the other screens, the last TextToSpeech
            // built is the one the screen just made, so destroy must have shut it down.
            if (screen != SendAty.class) {
                assertTrue(screen.getSimpleName(), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
            }
        }
    }

    @Test
    public void eachListSaysWhenTheServerIsUnreachable() throws Exception {
        int port = Integer.parseInt(server.address().substring(server.address().lastIndexOf(':') + 1));
        server.stop();
        try {
            fix(LAT, LON);
            Class<?>[] screens = {BankAty.class, HotelAty.class, SpeedAty.class, RepairAty.class};
            for (Class<?> screen : screens) {
                ShadowToast.reset();
                Robolectric.buildActivity(screen.asSubclass(Activity.class), new Intent().putExtra("type", "1")).setup();
                // Either of the two failure toasts passes.
                waitFor(() -> "服务器未连接".equals(ShadowToast.getTextOfLatestToast())
                        || "服务器连接失败".equals(ShadowToast.getTextOfLatestToast()));
            }
        } finally {
            // Restarted in finally, so later tests find the shared static server at the same
            // address even if a wait here fails.
            server = new Server(port);
        }
    }
}
