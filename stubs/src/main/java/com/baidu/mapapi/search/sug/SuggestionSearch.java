/*
 * Suggestions here come only from the local place list, by a substring match on the name. The
 * SDK's SuggestionSearch instead queries its online suggestion service.
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map SDK's suggestion search: answers, on the main thread, the places of the
 * stand-in list in the city whose name holds the typed text, names starting with it first. An
 * empty text is not accepted.
 */
public class SuggestionSearch {

    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        final OnGetSuggestionResultListener target = listener;
        if (target == null || option == null || option.keyword == null || option.keyword.isEmpty()) {
            return false;
        }
        String prefix = option.keyword.toLowerCase(java.util.Locale.ROOT);
        List<SuggestionResult.SuggestionInfo> starting = new ArrayList<>();
        List<SuggestionResult.SuggestionInfo> others = new ArrayList<>();
        for (PlaceList.Place p : PlaceList.find(null, option.city)) {
            if (!PlaceList.contains(p.name, option.keyword)) {
                continue;
            }
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = p.name;
            info.city = p.city;
            info.district = p.district;
            info.address = p.address;
            info.tag = p.tag;
            info.uid = p.uid;
            info.pt = p.location;
            (p.name.toLowerCase(java.util.Locale.ROOT).startsWith(prefix) ? starting : others).add(info);
        }
        starting.addAll(others);
        final SuggestionResult result = new SuggestionResult();
        if (starting.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.suggestions = starting;
        }
        PlaceList.post(() -> target.onGetSuggestionResult(result));
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
