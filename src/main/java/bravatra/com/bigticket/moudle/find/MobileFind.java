package bravatra.com.bigticket.moudle.find;

/**
 * A goods posting as the server lists it, under the names FHJK stores it: origin and destination
 * (the destination's fields end in _MDD), times, the goods, the shipper's phone and name, the page
 * link and both ends' coordinates.
 */
public class MobileFind {
    String time;
    String province;
    String city;
    String county;
    String provinces_MDD;
    String citys_MDD;
    String countys_MDD;
    String headline;
    String content;
    String phone;
    String name;
    String link;
    String latitude;
    String longitude;
    String latitude_MM;
    String longitude_MM;

    public String getTime() {
        return time;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getProvinces_MDD() {
        return provinces_MDD;
    }

    public String getCitys_MDD() {
        return citys_MDD;
    }

    public String getCountys_MDD() {
        return countys_MDD;
    }

    public String getHeadline() {
        return headline;
    }

    public String getContent() {
        return content;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude_MM() {
        return latitude_MM;
    }

    public String getLongitude_MM() {
        return longitude_MM;
    }
}
