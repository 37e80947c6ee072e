package bravatra.com.bigticket.adapter.sendgoods;

import android.content.Context;

import bravatra.com.bigticket.adapter.mine.Adapter_MineSave;
import bravatra.com.bigticket.moudle.sendgoods.Mobile_SendGoods;

import java.util.List;

/**
 * 我的货源：a row per goods the user posted, shown as the saved goods' rows are.
 */
public class Adapter_SendGoods extends Adapter_MineSave {
    public Adapter_SendGoods(Context context, List<Mobile_SendGoods> list) {
        super(context, list);
    }
}
