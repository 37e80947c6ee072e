/* Stand-in for the Baidu search SDK's GeoCodeOption (see GeoCoder): what to look up. */
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
    String city = "";
    String address = "";

    public GeoCodeOption city(String city) {
        this.city = city == null ? "" : city;
        return this;
    }

    public GeoCodeOption address(String address) {
        this.address = address == null ? "" : address;
        return this;
    }
}
