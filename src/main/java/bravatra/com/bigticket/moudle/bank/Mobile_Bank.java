package bravatra.com.bigticket.moudle.bank;

import bravatra.com.bigticket.moudle.Mobile_Place;

/**
 * 银行网点或ATM.
 */
public class Mobile_Bank extends Mobile_Place {
}
