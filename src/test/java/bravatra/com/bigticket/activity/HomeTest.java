package bravatra.com.bigticket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import bravatra.com.bigticket.AppTest;
import bravatra.com.bigticket.R;
import bravatra.com.bigticket.activity.bank.BankAty;
import bravatra.com.bigticket.activity.find.FindAty;
import bravatra.com.bigticket.activity.hotel.HotelAty;
import bravatra.com.bigticket.activity.mine.Lable_Aty;
import bravatra.com.bigticket.activity.mine.mine_infor;
import bravatra.com.bigticket.activity.repair.RepairAty;
import bravatra.com.bigticket.activity.send.SendAty;
import bravatra.com.bigticket.activity.speed.SpeedAty;
import bravatra.com.bigticket.activity.start.SplashActivity;
import bravatra.com.bigticket.common.Utiles;

public class HomeTest extends AppTest {
    /**
     * TILES, MARKED and SCREENS are parallel: index i of each describes the same tile, so a tile,
     * its selected image and its screen must stay at the same position in all three.
     */
    private static final int[] TILES = {R.id.image_repair, R.id.image_find, R.id.image_send, R.id.image_parts,
            R.id.image_bank, R.id.image_address, R.id.image_speed, R.id.image_equipment};
    private static final int[] MARKED = {R.mipmap.repair_select, R.mipmap.find_select, R.mipmap.send_select,
            R.mipmap.parts_select, R.mipmap.bank_select, R.mipmap.address_select, R.mipmap.speed_select,
            R.mipmap.equipment_select};
    /**
     * The repair, parts and equipment tiles all open RepairAty and are told apart only by the type
     * extra checked in the loop below.
     */
    private static final Class<?>[] SCREENS = {RepairAty.class, FindAty.class, SendAty.class, RepairAty.class,
            BankAty.class, HotelAty.class, SpeedAty.class, RepairAty.class};

    /** Logs in through the login screen, as a user would. */
    private static void logIn(String phone) {
        // Uses the same password that registered() was given in every test here.
        mine_infor login = Robolectric.buildActivity(mine_infor.class).setup().get();
        type(login, R.id.ed_phone, phone);
        type(login, R.id.ed_password, "abc123");
        click(login, R.id.tv_login);
        // The login screen finishing and then starting Lable_Aty is what shows the login went
        // through.
        waitFor(login::isFinishing);
        assertEquals(Lable_Aty.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    private static int marked(HomeAty home, int tile) {
        // Reads the resource the tile's current drawable was created from, so a marked tile reads
        // as its _select mipmap, e.g. R.mipmap.find_select after the find tile is clicked.
        return shadowOf(((ImageView) home.findViewById(tile)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void splashFadesInThenOpensHomeWithItsExtras() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra("from", "launcher")).setup().get();
        Animation fade = splash.findViewById(R.id.image_splash).getAnimation();
        // The fade lasts 1000 ms. At 900 ms nothing has started yet, and the next 100 ms reaches
        // the end, where home opens with the splash's from extra passed on and the splash
        // finishes.
        assertEquals(1000, fade.getDuration());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeAty.class.getName(), home.getComponent().getClassName());
        assertEquals("launcher", home.getStringExtra("from"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void eachTileMarksItselfAndOpensItsScreenForAPaidMember() throws Exception {
        String phone = registered("abc123");
        // Only a paid user gets past the tile checks; an unpaid member gets the no-permission
        // toast instead, as the next test shows.
        server.store.user(phone).paid = true;
        logIn(phone);
        HomeAty home = Robolectric.buildActivity(HomeAty.class).setup().get();
        for (int i = 0; i < TILES.length; i++) {
            click(home, TILES[i]);
            assertEquals(MARKED[i], marked(home, TILES[i]));
            // At i = 7 the next tile wraps to index 0, which was clicked first, so this also
            // checks that an earlier mark is cleared when another tile is marked.
            int other = TILES[(i + 1) % TILES.length];
            assertTrue(marked(home, other) != MARKED[(i + 1) % TILES.length]);
            // The screen can start only after further looper work, so this waits rather than
            // reading the started intent at once.
            waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(SCREENS[i].getName(), opened.getComponent().getClassName());
            // Tiles 0, 3 and 7 open RepairAty with type "1", "2" and "3" respectively.
            if (i == 0 || i == 3 || i == 7) {
                assertEquals(i == 0 ? "1" : i == 3 ? "2" : "3", opened.getStringExtra("type"));
            }
        }
        click(home, R.id.image_mine);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(mine_infor.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.mipmap.mine_select, marked(home, R.id.image_mine));

        // One back press only toasts the exit hint, and home stays open.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    @Test
    public void tilesTellWhoMayNotOpenThem() throws Exception {
        // No login has been made in this test, so the bank tile answers with the not-logged-in
        // toast.
        HomeAty home = Robolectric.buildActivity(HomeAty.class).setup().get();
        click(home, R.id.image_bank);
        waitToast("您还没有登录呢");

        String phone = registered("abc123");
        logIn(phone);
        // A registered but unpaid member gets past the login check but lacks permission, and no
        // screen starts.
        HomeAty member = Robolectric.buildActivity(HomeAty.class).setup().get();
        click(member, R.id.image_find);
        waitToast("亲，您还没有权限呢");
        assertNull(shadowOf(member).getNextStartedActivity());

        // Disabling the account in the store takes effect on the next click. The reset makes the
        // wait read only this click's toast, and the app's stored login flag stays true
        // afterwards.
        server.store.user(phone).disabled = true;
        ShadowToast.reset();
        click(member, R.id.image_send);
        waitToast("对不起，您的账号已经被禁用");
        assertTrue(Utiles.getlogin(RuntimeEnvironment.getApplication()));
        assertNull(shadowOf(member).getNextStartedActivity());
    }
}
