package bravatra.com.bigticket.moudle.speed;

import bravatra.com.bigticket.moudle.Mobile_Place;

/**
 * 高速入口、出口或收费站.
 */
public class Mobile_Speed extends Mobile_Place {
}
