package bravatra.com.bigticket.moudle;

/**
 * A nearby place as the server sends it; the coordinates come as decimal strings.
 */
public class Mobile_Place {
    String name;
    String address;
    String latitude;
    String longitude;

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
}
