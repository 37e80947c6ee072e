/* Stand-in for the Baidu location SDK's LocationClientOption (see LocationClient). */
package com.baidu.location;

public class LocationClientOption {
    String coorType;
    boolean openGps;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}
