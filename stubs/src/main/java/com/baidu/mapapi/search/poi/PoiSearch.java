package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map SDK's POI search: a nearby search answers, on the main thread, the places
 * of the stand-in list that match the keyword within the radius, nearest first.
 */
public class PoiSearch {

    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** False (and no answer) when there is no listener or no centre. */
    public boolean searchNearby(PoiNearbySearchOption option) {
        final OnGetPoiSearchResultListener target = listener;
        if (target == null || option == null || option.location == null) {
            return false;
        }
        List<PlaceList.Place> found = PlaceList.near(option.location, option.radius,
                PlaceList.find(option.keyword, null));
        final PoiResult result = new PoiResult();
        if (found.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.pois = new ArrayList<PoiInfo>();
            for (int i = 0; i < found.size() && i < option.pageCapacity; i++) {
                result.pois.add(found.get(i).toPoiInfo());
            }
        }
        PlaceList.post(() -> target.onGetPoiResult(result));
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
