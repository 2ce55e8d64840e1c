package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map SDK's geocoder, answering on the main thread from the stand-in place list.
 * A geocode finds the place whose name (first) or address holds the address text, in the city;
 * a reverse geocode describes a point by the nearest place within 2000 m and lists the places
 * within 1000 m.
 */
public class GeoCoder {

    private static final double ADDRESS_RADIUS = 2000;
    private static final double POI_RADIUS = 1000;

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        final OnGetGeoCoderResultListener target = listener;
        if (target == null || option == null) {
            return false;
        }
        PlaceList.Place best = null;
        for (PlaceList.Place p : PlaceList.find(option.address, option.city)) {
            if (best == null || (PlaceList.contains(p.name, option.address) && !PlaceList.contains(best.name, option.address))) {
                best = p;
            }
        }
        final GeoCodeResult result = new GeoCodeResult();
        // An empty address names no place.
        if (best == null || option.address == null || option.address.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.location = best.location;
            result.address = best.fullAddress();
        }
        PlaceList.post(() -> target.onGetGeoCodeResult(result));
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final OnGetGeoCoderResultListener target = listener;
        if (target == null || option == null || option.location == null) {
            return false;
        }
        List<PlaceList.Place> near = PlaceList.near(option.location, ADDRESS_RADIUS, PlaceList.all());
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        if (near.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            PlaceList.Place nearest = near.get(0);
            result.address = nearest.fullAddress();
            result.city = nearest.city;
            result.district = nearest.district;
            result.poiList = new ArrayList<PoiInfo>();
            for (PlaceList.Place p : PlaceList.near(option.location, POI_RADIUS, near)) {
                result.poiList.add(p.toPoiInfo());
            }
        }
        PlaceList.post(() -> target.onGetReverseGeoCodeResult(result));
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
