package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the map SDK's geocode option: the address text and the city ("" for any).
 */
public class GeoCodeOption {

    String address;
    String city;

    public GeoCodeOption address(String address) {
        this.address = address;
        return this;
    }

    public GeoCodeOption city(String city) {
        this.city = city;
        return this;
    }
}
