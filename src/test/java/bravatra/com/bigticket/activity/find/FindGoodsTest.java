package bravatra.com.bigticket.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import bravatra.com.bigticket.AppTest;
import bravatra.com.bigticket.R;
import bravatra.com.bigticket.activity.mine.RealCar_Aty;
import bravatra.com.bigticket.common.Utiles;
import bravatra.com.bigticket.common.address.RegionSelection;
import bravatra.com.bigticket.common.http.URL;
import bravatra.com.bigticket.common.web.Web_Save;
import bravatra.com.bigticket.moudle.find.MobileFind;

public class FindGoodsTest extends AppTest {

    private String logIn() throws Exception {
        // The service knows this user; savelogin and savePhone then store the login flag and phone
        // where the screens read them.
        String phone = registered("abc123");
        Utiles.savelogin(RuntimeEnvironment.getApplication(), true);
        Utiles.savePhone(RuntimeEnvironment.getApplication(), phone);
        return phone;
    }

    private static void post(String phone, String headline, String county, String toProvince) throws Exception {
        // Posts goods for the given phone, from 河南省 郑州市 and the given county to the given
        // province. Only the headline, county and destination province vary between calls; the
        // destination city and county are empty.
        call("/FH.asmx/FHJK", "phone", phone, "headline", headline, "content", "整车", "time", "2026-12-20 08:00",
                "province", "河南省", "city", "郑州市", "county", county, "provinces_MDD", toProvince,
                "citys_MDD", "", "countys_MDD", "", "latitude", "34.80", "longitude", "113.66",
                "latitude_MM", "39.92", "longitude_MM", "116.44");
    }

    private static ListView list(FindAty find) {
        // Rows live in the inner ListView of the pull-to-refresh wrapper, whose adapter counts the
        // pull header as row 0.
        return ((PullToRefreshListView) find.findViewById(R.id.listview_find)).getRefreshableView();
    }

    /** The row of the goods with this headline, counting the pull header at 0, or -1. */
    private static int row(FindAty find, String headline) {
        ListAdapter adapter = list(find).getAdapter();
        // Items that are not goods, such as the header, are skipped. A missing adapter or headline
        // gives -1, so row(...) > 0 means the goods is shown.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof MobileFind && headline.equals(((MobileFind) item).getHeadline())) {
                return i;
            }
        }
        return -1;
    }

    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        // A drag from y 10 to y 300 within 100 ms on the wrapper, which these tests rely on to
        // trigger its pull-down refresh.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    @Test
    public void findListsReloadsSavesReadsAndChecksTheAccount() throws Exception {
        String phone = logIn();
        // A second user posts the goods, so they come from someone other than the logged-in phone.
        String shipper = registered("abc123");
        post(shipper, "钢卷30吨", "金水区", "北京市");
        fix(34.78, 113.65);
        FindAty find = Robolectric.buildActivity(FindAty.class).setup().get();
        // The first load runs on setup after the fix and must show the goods posted before it.
        waitFor(() -> row(find, "钢卷30吨") > 0);

        post(shipper, "水泥50吨", "中原区", "河北省");
        // The second goods is posted after the first load, so it can only appear if the pull-down
        // reloads the list.
        pullDown(find.findViewById(R.id.listview_find));
        waitFor(() -> row(find, "水泥50吨") > 0);

        // Tapping a goods opens Web_Save in look mode. Saving there must add the goods to this
        // phone's favourites, which the wdsc call then lists by headline.
        shadowOf(list(find)).performItemClick(row(find, "钢卷30吨"));
        Intent page = shadowOf(find).getNextStartedActivity();
        assertEquals(Web_Save.class.getName(), page.getComponent().getClassName());
        assertEquals("look", page.getStringExtra("look"));
        Web_Save save = Robolectric.buildActivity(Web_Save.class, page).setup().get();
        click(save, R.id.tv_web_save);
        waitToast("收藏成功");
        Map<String, Object> favourites = call("/WDSC.asmx/wdsc", "sid", phone);
        assertTrue(favourites.get("data").toString().contains("钢卷30吨"));

        click(find, R.id.tv_Title_Voice);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The adapter count includes the pull header, so reading aloud must give one text per
        // goods, i.e. count - 1.
        waitFor(() -> shadowOf(tts).getSpokenTextList().size() == list(find).getAdapter().getCount() - 1);
        assertTrue(shadowOf(tts).getSpokenTextList().get(0).startsWith("第1条发货时间"));
        assertTrue(shadowOf(tts).getSpokenTextList().get(1).startsWith("第2条发货时间"));

        // With a valid account, the right title button opens RealCar_Aty and the search bar opens
        // SearchAty. Both are awaited because each starts only after further looper work.
        click(find, R.id.tv_Title_right);
        waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
        assertEquals(RealCar_Aty.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());
        click(find, R.id.rl_send_goods);
        waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
        assertEquals(SearchAty.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());

        // Once the account is disabled, the right button toasts the disabled message and the
        // search bar starts nothing.
        server.store.user(phone).disabled = true;
        click(find, R.id.tv_Title_right);
        waitToast("对不起，您的账号已经被禁用");
        click(find, R.id.rl_send_goods);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(find).getNextStartedActivity());
    }

    @Test
    public void aRefreshThatFailsEndsAndCanBePulledAgain() throws Exception {
        String phone = logIn();
        fix(34.78, 113.65);
        FindAty find = Robolectric.buildActivity(FindAty.class).setup().get();
        // The first load must show every goods in the store plus the header.
        waitFor(() -> list(find).getAdapter().getCount() == 1 + server.store.goods.size());
        // The URL fields are static and shared by every test, so the originals are kept here and
        // restored in finally.
        String goods = URL.FIND_GOODS, search = URL.ADD_SEARCH;
        try {
            // Pointing the find URL at another path must end the refresh in 服务器未连接 with the list
            // still visible. A later pull with the real URL must then load again.
            URL.FIND_GOODS = server.address() + "/Base.asmx/none";
            ShadowToast.reset();
            pullDown(find.findViewById(R.id.listview_find));
            waitToast("服务器未连接");
            assertEquals(View.VISIBLE, list(find).getVisibility());
            URL.FIND_GOODS = goods;
            post(phone, "石料35吨", "金水区", "北京市");
            pullDown(find.findViewById(R.id.listview_find));
            waitFor(() -> row(find, "石料35吨") > 0);

            // Sets FindAty's static search fields and delivers result 1, as if SearchAty had
            // finished. This switches the screen to searching, which records one history entry for
            // this user.
            FindAty.province = "河南省";
            FindAty.city = "郑州市";
            FindAty.county = "金水区";
            FindAty.province_mdd = FindAty.city_mdd = FindAty.county_mdd = "";
            shadowOf(find).receiveResult(openSearch(find), 1, null);
            waitFor(() -> server.store.user(phone).history.size() == 1);
            // With a search active, the refresh is expected to go through ADD_SEARCH, so breaking
            // that URL must fail too and restoring it must recover.
            URL.ADD_SEARCH = server.address() + "/juheselect.asmx/none";
            ShadowToast.reset();
            pullDown(find.findViewById(R.id.listview_find));
            waitToast("服务器未连接");
            URL.ADD_SEARCH = search;
            post(phone, "砂石45吨", "金水区", "北京市");
            pullDown(find.findViewById(R.id.listview_find));
            waitFor(() -> row(find, "砂石45吨") > 0);
        } finally {
            URL.FIND_GOODS = goods;
            URL.ADD_SEARCH = search;
        }
    }

    private static void pickRegion(Activity search, String... names) {
        // Builds the region picker that SearchAty started, taps each name in order (province, then
        // city, then county) and hands the picker's result back to SearchAty.
        ShadowActivity.IntentForResult asked = shadowOf(search).getNextStartedActivityForResult();
        RegionSelection region = Robolectric.buildActivity(RegionSelection.class, asked.intent).setup().get();
        ListView places = region.findViewById(R.id.lv_region);
        for (String name : names) {
            int at = -1;
            // The last match wins, and a name absent from the list leaves at at -1.
            for (int i = 0; i < places.getAdapter().getCount(); i++) {
                if (name.equals(places.getAdapter().getItem(i))) {
                    at = i;
                }
            }
            shadowOf(places).performItemClick(at);
        }
        // The picker must finish on its own after the last level is tapped.
        assertTrue(region.isFinishing());
        shadowOf(search).receiveResult(asked.intent, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
    }

    private static Intent openSearch(FindAty find) {
        click(find, R.id.rl_send_goods);
        // The search bar starts SearchAty only after further looper work, so the intent is
        // awaited.
        waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
        return shadowOf(find).getNextStartedActivity();
    }

    @Test
    public void searchPicksRegionsKeepsHistoryAndFindsTheMatchingGoods() throws Exception {
        String phone = logIn();
        post(phone, "玉米20吨", "二七区", "北京市");
        post(phone, "煤炭40吨", "金水区", "北京市");
        // A history entry added through the service before the screen opens. SearchAty must list
        // it as province, city and county joined: 河北省石家庄市长安区.
        call("/juheselect.asmx/AddMySSJL", "userid", phone, "province", "河北省", "city", "石家庄市", "county", "长安区",
                "provinces_MDD", "", "citys_MDD", "", "countys_MDD", "");

        fix(34.78, 113.65);
        FindAty find = Robolectric.buildActivity(FindAty.class).setup().get();
        waitFor(() -> row(find, "煤炭40吨") > 0);
        Intent toSearch = openSearch(find);
        // A controller is kept so the screen can be paused, stopped and destroyed after it
        // finishes.
        ActivityController<SearchAty> controller = Robolectric.buildActivity(SearchAty.class, toSearch).setup();
        SearchAty search = controller.get();
        ListView history = search.findViewById(R.id.list_search);
        waitFor(() -> history.getAdapter().getCount() == 1);
        assertEquals("河北省石家庄市长安区", text(history.getAdapter().getView(0, null, history), R.id.tv_history_start));
        click(search, R.id.tv_delect);
        waitToast("清空成功");
        assertEquals(0, history.getAdapter().getCount());

        // The search button checks the start region first and then the start distance, each with
        // its own toast, and only then finishes with result 1.
        click(search, R.id.tv_search);
        assertEquals("您还没有填写出发地", ShadowToast.getTextOfLatestToast());
        click(search, R.id.relative_send);
        // Picks 河南省 郑州市 二七区; the label shows the three names joined by spaces.
        pickRegion(search, "河南省", "郑州市", "二七区");
        assertEquals("河南省 郑州市 二七区", text(search.getWindow().getDecorView(), R.id.text_send));
        click(search, R.id.tv_search);
        assertEquals("您还没有填写出发距离", ShadowToast.getTextOfLatestToast());
        click(search, R.id.rl_distance_start);
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_start_distance).getVisibility());
        click(search, R.id.tv_distance100);
        click(search, R.id.tv_search);
        assertEquals(1, shadowOf(search).getResultCode());
        assertTrue(search.isFinishing());
        controller.pause().stop().destroy();

        // Result 1 back at FindAty filters by the searched start: the 二七区 goods stays, the 金水区
        // goods drops out, and the search goes into the user's history with county 二七区.
        shadowOf(find).receiveResult(toSearch, 1, null);
        waitFor(() -> row(find, "煤炭40吨") < 0 && row(find, "玉米20吨") > 0);
        assertEquals("二七区", server.store.user(phone).history.get(0).get("county"));
        // A pull-down during the search reloads the filtered list without adding a second history
        // entry.
        pullDown(find.findViewById(R.id.listview_find));
        waitFor(() -> server.store.user(phone).history.size() == 1 && row(find, "玉米20吨") > 0);

        // Opening search again shows the last region and distance. The back button returns 2,
        // which brings all goods back to the list.
        Intent back = openSearch(find);
        SearchAty again = Robolectric.buildActivity(SearchAty.class, back).setup().get();
        assertEquals("河南省 郑州市 二七区", text(again.getWindow().getDecorView(), R.id.text_send));
        assertEquals("100", text(again.getWindow().getDecorView(), R.id.text_distance_start));
        click(again, R.id.ic_back);
        assertEquals(2, shadowOf(again).getResultCode());
        shadowOf(find).receiveResult(back, 2, null);
        waitFor(() -> row(find, "煤炭40吨") > 0);
    }

    @Test
    public void searchTakesTheDistancePickedNowAndNeverThePlaceholder() throws Exception {
        // These SearchAty screens are built without FindAty, so only FindAty's static fields link
        // them.
        logIn();
        ActivityController<SearchAty> first = Robolectric.buildActivity(SearchAty.class).setup();
        click(first.get(), R.id.relative_send);
        pickRegion(first.get(), "河南省", "郑州市", "二七区");
        // Backing out after picking a region keeps the region but sets no distance.
        click(first.get(), R.id.ic_back);
        first.pause().stop().destroy();

        ActivityController<SearchAty> second = Robolectric.buildActivity(SearchAty.class).setup();
        // No distance has been chosen yet, so the label's placeholder must not count as one.
        click(second.get(), R.id.tv_search);
        assertEquals("您还没有填写出发距离", ShadowToast.getTextOfLatestToast());
        click(second.get(), R.id.rl_distance_start);
        click(second.get(), R.id.tv_distance50);
        click(second.get(), R.id.tv_search);
        // The chosen 50 reaches FindAty.distance_start.
        assertEquals("50", FindAty.distance_start);
        second.pause().stop().destroy();

        SearchAty third = Robolectric.buildActivity(SearchAty.class).setup().get();
        // The third screen shows the earlier 50. Picking 80 must replace it, so the value used is
        // the one picked now.
        assertEquals("50", text(third.getWindow().getDecorView(), R.id.text_distance_start));
        click(third, R.id.rl_distance_start);
        click(third, R.id.tv_distance80);
        click(third, R.id.tv_search);
        assertEquals("80", FindAty.distance_start);
        assertEquals(1, shadowOf(third).getResultCode());
    }
}
