package bravatra.com.bigticket.moudle.sendgoods;

import bravatra.com.bigticket.moudle.find.MobileFind;

/**
 * A goods the user posted, with its page link.
 */
public class Mobile_SendGoods extends MobileFind {
}
