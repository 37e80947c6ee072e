package bravatra.com.bigticket.moudle.hotel;

/**
 * A place on the clustered nearby map, as the server sends it.
 */
public class Mobile_Hotel_JH {
    String name;
    String address;
    String latitude;
    String longitude;
    String linkphone;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLinkphone() {
        return linkphone;
    }
}
