package bravatra.com.bigticket.moudle.mine;

import bravatra.com.bigticket.moudle.find.MobileFind;

/**
 * A saved goods: the goods' fields as they were saved, and its page link.
 */
public class Mobile_MineSave extends MobileFind {
}
