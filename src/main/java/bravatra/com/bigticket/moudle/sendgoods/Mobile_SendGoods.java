package bravatra.com.bigticket.moudle.sendgoods;

import bravatra.com.bigticket.moudle.mine.Mobile_MineSave;

/**
 * A goods the user posted: its page link and what its row shows, as a saved goods has them.
 */
public class Mobile_SendGoods extends Mobile_MineSave {
}
