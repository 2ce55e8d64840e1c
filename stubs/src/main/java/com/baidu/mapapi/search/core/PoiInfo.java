package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the map SDK's POI of a search result, filled from the stand-in place list.
 */
public class PoiInfo {

    public String name;
    public String uid;
    public String address;
    public String city;
    public String phoneNum;
    public String postCode;
    public LatLng location;
}
