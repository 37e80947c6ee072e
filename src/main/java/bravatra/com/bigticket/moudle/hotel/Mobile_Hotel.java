/*
 * A lodging from the nearby list: a place plus the phone the server sends as linkphone.
 */
package bravatra.com.bigticket.moudle.hotel;

import bravatra.com.bigticket.moudle.Mobile_Place;

/**
 * 住宿, with its phone.
 */
public class Mobile_Hotel extends Mobile_Place {
    String linkphone;

    public String getLinkphone() {
        return linkphone;
    }
}
