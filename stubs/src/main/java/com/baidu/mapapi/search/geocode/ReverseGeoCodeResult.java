package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Stand-in for the map SDK's reverse geocode result: the point asked about, the address, city and
 * district of the nearest place, and the POIs around the point.
 */
public class ReverseGeoCodeResult extends SearchResult {

    LatLng location;
    String address;
    String city;
    String district;
    List<PoiInfo> poiList;

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
