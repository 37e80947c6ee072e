package bravatra.com.bigticket.moudle.mine;

/**
 * A saved goods: its page link and what its row shows, as the server sends them.
 */
public class Mobile_MineSave {
    String link;
    String headline;
    String time;
    String province;
    String city;
    String provinces_MDD;
    String citys_MDD;

    public String getLink() {
        return link;
    }

    public String getHeadline() {
        return headline;
    }

    public String getTime() {
        return time;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getProvinces_MDD() {
        return provinces_MDD;
    }

    public String getCitys_MDD() {
        return citys_MDD;
    }
}
