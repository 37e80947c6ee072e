/*
 * Tests the saved-goods list and the vehicle verification screen with Robolectric and AppTest's
 * server stub. logIn registers a user and stores the logged-in flag and phone number in Utiles
 * preferences. Goods and a favourite are then created through direct server calls, so the list
 * content comes from the server rather than from the screens. Result codes link the screens: the
 * cancel page returns 2, and the list is expected to reload empty once it receives that result.
 */
package bravatra.com.bigticket.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bravatra.com.bigticket.AppTest;
import bravatra.com.bigticket.R;
import bravatra.com.bigticket.common.Utiles;
import bravatra.com.bigticket.common.web.Web_delect_save;

public class FavouritesAndCarsTest extends AppTest {

    /**
     * Registers a user, then marks the app as logged in with that phone, bypassing the login
     * screen.
     */
    private static String logIn() throws Exception {
        String phone = registered("abc123");
        Utiles.savelogin(RuntimeEnvironment.getApplication(), true);
        Utiles.savePhone(RuntimeEnvironment.getApplication(), phone);
        return phone;
    }

    @Test
    public void favouritesListOpenAndCancel() throws Exception {
        String phone = logIn();
        call("/FH.asmx/FHJK", "phone", phone, "headline", "钢材20吨", "province", "河南省", "city", "郑州市",
                "provinces_MDD", "北京市", "citys_MDD", "北京市", "time", "2026-12-20 08:00");
        // The newest goods entry is the one just posted, and its link is what the favourite refers
        // to.
        Map<String, String> goods = server.store.goods.get(server.store.goods.size() - 1);
        call("/WDSC.asmx/TJWDSC", "url", goods.get("link"), "userid", phone, "headline", "钢材20吨",
                "province", "河南省", "city", "郑州市", "provinces_MDD", "北京市", "citys_MDD", "北京市");

        MineSave save = Robolectric.buildActivity(MineSave.class).setup().get();
        ListView list = save.findViewById(R.id.listview_save);
        // The list fills asynchronously and must end up holding exactly the one favourite.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // A row view is built from the adapter to read its headline without laying out the list.
        TextView headline = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_headline_save);
        assertEquals("钢材20吨", headline.getText().toString());

        shadowOf(list).performItemClick(0);
        ShadowActivity.IntentForResult opened = shadowOf(save).getNextStartedActivityForResult();
        assertEquals(goods.get("link"), opened.intent.getStringExtra("url"));
        Web_delect_save page = Robolectric.buildActivity(Web_delect_save.class, opened.intent).setup().get();
        click(page, R.id.tv_delect_save);
        waitFor(page::isFinishing);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // Cancelling is expected to finish with result code 2.
        assertEquals(2, shadowOf(page).getResultCode());

        // The two activities were built separately, so the cancel result is handed to the list by
        // receiveResult. The list then reloads to zero rows.
        shadowOf(save).receiveResult(opened.intent, 2, null);
        waitFor(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void vehicleVerificationUploadsBothCarsAndListsThem() throws Exception {
        String phone = logIn();
        RealCar_Aty car = Robolectric.buildActivity(RealCar_Aty.class).setup().get();
        // With only the head plate filled, the trailer photo is refused until the trailer plate is
        // entered, and then until the head licence photo has been uploaded.
        type(car, R.id.ed_headCar_Num, "豫A12345");
        click(car, R.id.ic_tailCar);
        assertEquals("请填写挂车车牌号", ShadowToast.getTextOfLatestToast());
        type(car, R.id.ed_tailCar, "豫A6789挂");
        click(car, R.id.ic_tailCar);
        assertEquals("请上传车头行驶证照片", ShadowToast.getTextOfLatestToast());

        click(car, R.id.ic_head_Driving);
        pickPhoto(car, null);
        waitToast("上传成功");
        // Clears recorded toasts so the next wait sees only the trailer upload's toast.
        ShadowToast.reset();
        click(car, R.id.ic_tailCar);
        pickPhoto(car, null);
        waitToast("上传成功");

        // A fresh, unregistered number makes the upload fail and closes the progress dialog.
        // Restoring the registered phone lets it succeed again.
        Utiles.savePhone(RuntimeEnvironment.getApplication(), newPhone());
        click(car, R.id.ic_head_Driving);
        pickPhoto(car, null);
        waitToast("上传失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Utiles.savePhone(RuntimeEnvironment.getApplication(), phone);
        click(car, R.id.ic_head_Driving);
        pickPhoto(car, null);
        waitToast("上传成功");
        click(car, R.id.tv_submit_addcar);
        // Submitting finishes the screen at once, with no wait.
        assertTrue(car.isFinishing());

        RealCar_Aty mine = Robolectric.buildActivity(RealCar_Aty.class).setup().get();
        // After switching to the right tab, each list's first row must show the plate uploaded for
        // the head and for the trailer.
        click(mine, R.id.ll_RealCar_Right);
        ListView heads = mine.findViewById(R.id.listview_left), tails = mine.findViewById(R.id.listview_right);
        waitFor(() -> heads.getAdapter() != null && tails.getAdapter() != null);
        assertEquals("豫A12345", ((TextView) heads.getAdapter().getView(0, null, heads).findViewById(R.id.tv_cph)).getText().toString());
        assertEquals("豫A6789挂", ((TextView) tails.getAdapter().getView(0, null, tails).findViewById(R.id.tv_cph)).getText().toString());
    }
}
