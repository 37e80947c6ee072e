package bravatra.com.bigticket.moudle.repair;

import bravatra.com.bigticket.moudle.Mobile_Place;

/**
 * 维修商、配件商或设备维修商, with its phone and the link to its page.
 */
public class Mobile_repair extends Mobile_Place {
    String phone;
    String link;

    public String getPhone() {
        return phone;
    }

    public String getLink() {
        return link;
    }
}
