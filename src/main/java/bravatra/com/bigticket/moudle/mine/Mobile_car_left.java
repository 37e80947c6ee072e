/*
 * Pairs a cph string with a link string, both null until their setters are called.
 */
package bravatra.com.bigticket.moudle.mine;

public class Mobile_car_left {
    String cph;
    String link;

    public String getCph() {
        return cph;
    }

    public void setCph(String cph) {
        this.cph = cph;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
