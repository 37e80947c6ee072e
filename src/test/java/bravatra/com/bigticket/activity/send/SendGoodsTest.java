/*
 * Exercises the goods-sending screen for a logged-in user. It fills and submits the form, leaves
 * the screen before the server answers, shows and deletes the user's own goods, and opens the
 * nearby-vehicles map. Regions are chosen by driving the RegionSelection activity that the screen
 * starts for a result and handing its result back. Results are checked in the server's store and
 * in the lists the app then shows.
 */
package bravatra.com.bigticket.activity.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.mapapi.map.MapView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bravatra.com.bigticket.AppTest;
import bravatra.com.bigticket.R;
import bravatra.com.bigticket.activity.find.FindAty;
import bravatra.com.bigticket.activity.find.MarkerClusterFind;
import bravatra.com.bigticket.common.Utiles;
import bravatra.com.bigticket.common.address.RegionSelection;
import bravatra.com.bigticket.common.web.Web_delect_goods;
import bravatra.com.bigticket.moudle.find.MobileFind;

public class SendGoodsTest extends AppTest {

    /**
     * Registers a fresh phone with password abc123 and writes it and the login flag to
     * preferences, before each test builds its screen. Returns the phone for store lookups.
     */
    private String logIn() throws Exception {
        String phone = registered("abc123");
        Utiles.savelogin(RuntimeEnvironment.getApplication(), true);
        Utiles.savePhone(RuntimeEnvironment.getApplication(), phone);
        return phone;
    }

    /**
     * Replays the region picker on the test thread. It takes the intent the host started for a
     * result, builds RegionSelection from it, and clicks each name in turn in its list, province
     * then city then district. It then hands the picker's result code and intent back to the host.
     * A name missing from the current list is skipped silently, so a typo only shows up later as
     * wrong text.
     */
    private static void pickRegion(Activity host, String... names) {
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        RegionSelection region = Robolectric.buildActivity(RegionSelection.class, asked.intent).setup().get();
        ListView places = region.findViewById(R.id.lv_region);
        for (String name : names) {
            for (int i = 0; i < places.getAdapter().getCount(); i++) {
                // Items are compared with String.equals, so only adapter items that are equal
                // strings can match.
                if (name.equals(places.getAdapter().getItem(i))) {
                    shadowOf(places).performItemClick(i);
                    break;
                }
            }
        }
        shadowOf(host).receiveResult(asked.intent, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
    }

    @Test
    public void sendsGoodsThatThenShowInTheFindList() throws Exception {
        String phone = logIn();
        fix(34.78, 113.65);
        SendAty send = Robolectric.buildActivity(SendAty.class).setup().get();
        click(send, R.id.text_submit_find);
        // An empty form is refused before anything is sent.
        waitToast("亲，您填写的资料不完整");

        click(send, R.id.relative_send_goods);
        pickRegion(send, "河南省", "郑州市", "金水区");
        click(send, R.id.relative_end_goods);
        pickRegion(send, "北京市", "北京市", "朝阳区");
        // The chosen end region appears as its three names joined by single spaces.
        assertEquals("北京市 北京市 朝阳区", text(send.getWindow().getDecorView(), R.id.text_end_goods));
        View time = send.findViewById(R.id.ed_startTime);
        long t = SystemClock.uptimeMillis();
        // The time field reacts to a touch-down, so a raw ACTION_DOWN event is sent rather than a
        // click.
        time.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker's minute is read before confirming, so the written text can be checked
        // against it; the date part is only checked for its shape.
        int minute = ((TimePicker) dialog.findViewById(R.id.time_picker)).getCurrentMinute();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm button posted, so the field text is updated before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String chosen = text(send.getWindow().getDecorView(), R.id.ed_startTime);
        // Expected shape is four-digit year, month and day with dashes, two spaces, the hour and a
        // two-digit minute; a minute of 5 must end in ":05".
        assertTrue(chosen, chosen.matches("\\d{4}-\\d\\d-\\d\\d  \\d+:\\d\\d") && chosen.endsWith(String.format(":%02d", minute)));
        type(send, R.id.ed_StAddress_Detaisl, "金水路1号");
        type(send, R.id.ed_EdAddress_Detials, "建国路2号");
        type(send, R.id.ed_content, "钢管25吨");
        type(send, R.id.ed_details_Send, "需要篷布");
        click(send, R.id.text_submit_find);
        waitFor(send::isFinishing);
        assertEquals("发货提交成功", ShadowToast.getTextOfLatestToast());

        // The newest goods entry is the last one in the store's list.
        Map<String, String> goods = server.store.goods.get(server.store.goods.size() - 1);
        assertEquals(phone, goods.get("phone"));
        assertEquals(chosen, goods.get("time"));
        assertEquals("钢管25吨", goods.get("headline"));
        assertEquals("需要篷布", goods.get("content"));
        // Expected stored latitudes are 34.8003 for the start and 39.9219 (latitude_MM) for the
        // end; neither is the 34.78 given to fix.
        assertEquals("34.8003", goods.get("latitude"));
        assertEquals("39.9219", goods.get("latitude_MM"));
        FindAty find = Robolectric.buildActivity(FindAty.class).setup().get();
        ListView list = ((PullToRefreshListView) find.findViewById(R.id.listview_find)).getRefreshableView();
        // The find list fills asynchronously, so the test polls until some adapter item is a
        // MobileFind with the sent headline. A null adapter just means the list is not loaded yet.
        waitFor(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof MobileFind && "钢管25吨".equals(((MobileFind) item).getHeadline())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void leavingBeforeTheSubmitAnswerArrives() throws Exception {
        logIn();
        // The controller is kept so the activity can be paused, stopped and destroyed while a
        // submission is still in flight.
        ActivityController<SendAty> controller = Robolectric.buildActivity(SendAty.class).setup();
        SendAty send = controller.get();
        click(send, R.id.relative_send_goods);
        pickRegion(send, "河南省", "郑州市", "金水区");
        click(send, R.id.relative_end_goods);
        pickRegion(send, "北京市", "北京市", "朝阳区");
        type(send, R.id.ed_content, "钢管25吨");
        // The form is the first fragment, and its pendingAction field is read directly.
        Fragment_Send form = (Fragment_Send) send.getSupportFragmentManager().getFragments().get(0);
        int before = server.store.goods.size();
        click(send, R.id.text_submit_find);
        // Waits until the form's pendingAction field is 0 before watching the store.
        waitFor(() -> form.pendingAction == 0);
        long end = System.currentTimeMillis() + 5000;
        // Polls in 10 ms steps for at most 5000 ms for the entry to arrive; a timeout is not a
        // failure here, the final assertion decides.
        while (server.store.goods.size() == before && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        controller.pause().stop().destroy();
        end = System.currentTimeMillis() + 500;
        // Idles the main looper for half a second after destruction, so any answer queued for the
        // dead screen runs before the count is checked. Exactly one new entry means the goods were
        // neither lost nor sent twice.
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(before + 1, server.store.goods.size());
    }

    @Test
    public void myGoodsListOpenAndDeleteAndTheTabsSwitch() throws Exception {
        String phone = logIn();
        // Adds one goods entry straight through the server's FHJK call, so the "my goods" tab has
        // exactly one row.
        call("/FH.asmx/FHJK", "phone", phone, "headline", "木材10吨", "province", "河北省", "city", "石家庄市");
        SendAty send = Robolectric.buildActivity(SendAty.class).setup().get();
        ViewGroup tabs = send.findViewById(R.id.tab);
        TextView mineTab = (TextView) tabs.getChildAt(1);
        assertEquals("我的货源", mineTab.getText().toString());
        // The tab's height minus its top and bottom padding must hold the laid-out text, so the
        // label is not clipped.
        assertTrue(mineTab.getHeight() - mineTab.getPaddingTop() - mineTab.getPaddingBottom() >= mineTab.getLayout().getHeight());
        mineTab.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView mine = send.findViewById(R.id.list_mygoods);
        assertTrue(mine.isShown());
        assertTrue(!send.findViewById(R.id.text_submit_find).isShown());
        // Clicking is only meaningful once the adapter holds the one row and the item click
        // listener is set.
        waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1 && mine.getOnItemClickListener() != null);
        assertEquals("木材10吨", text(mine.getAdapter().getView(0, null, mine), R.id.tv_headline_save));

        shadowOf(mine).performItemClick(0);
        ShadowActivity.IntentForResult opened = shadowOf(send).getNextStartedActivityForResult();
        Web_delect_goods page = Robolectric.buildActivity(Web_delect_goods.class, opened.intent).setup().get();
        click(page, R.id.tv_delect_save);
        waitFor(page::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The delete page ends with result code 2. Passing that code back to SendAty has to make
        // the list reload until it is empty.
        assertEquals(2, shadowOf(page).getResultCode());
        shadowOf(send).receiveResult(opened.intent, 2, null);
        waitFor(() -> mine.getAdapter().getCount() == 0);

        // Switching back to the first tab must show the submit button again and hide the goods
        // list.
        tabs.getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(send.findViewById(R.id.text_submit_find).isShown());
        assertTrue(!mine.isShown());
    }

    @Test
    public void nearbyVehiclesShowTheFreightCentresNearTheFix() throws Exception {
        logIn();
        fix(38.03, 114.53);
        SendAty send = Robolectric.buildActivity(SendAty.class).setup().get();
        // Waits until the app-wide location_lat holds the 38.03 given to fix before tapping the
        // title's right button.
        waitFor(() -> bravatra.com.bigticket.common.Application.location_lat == 38.03);
        click(send, R.id.tv_Title_right);
        // The map screen is started asynchronously, so the test waits for a started intent before
        // taking it.
        waitFor(() -> shadowOf(send).peekNextStartedActivity() != null);
        MarkerClusterFind map = next(send, MarkerClusterFind.class);
        assertEquals("附近车辆", text(map.getWindow().getDecorView(), R.id.tv_title));
        MapView view = map.findViewById(R.id.bmapView);
        // The map view has to end up with three child views, and the map's intent carries the
        // fix's latitude.
        waitFor(() -> view.getChildCount() == 3);
        assertEquals(38.03, map.getIntent().getDoubleExtra("latitude", 0), 1e-9);
    }
}
