/*
 * The parse step turns the HTTP body, or the error text BaseSearch builds from a transport
 * failure, into a ShareUrlResult. sendToListener then runs on the main thread and picks one of the
 * three listener methods by searchType.
 */
package com.baidu.platform.core.share;

import com.baidu.mapapi.search.share.OnGetShareUrlResultListener;
import com.baidu.mapapi.search.share.ShareUrlResult;
import com.baidu.mapsdkplatform.realtimebus.base.SearchParser;
import com.baidu.mapsdkplatform.realtimebus.base.SearchResult;
import com.baidu.platform.base.SearchType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a share answer, {"status":0,"url":...} or an error, and hands the result to the listener
 * method its SearchType names.
 */
public class ShareRequestParams extends SearchParser {

    /**
     * Must be set before a result is delivered; it alone decides which listener method is called.
     */
    private SearchType searchType;

    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }

    @Override
    public SearchResult parse(String json) {
        ShareUrlResult result = new ShareUrlResult();
        // Transport failures and status errors are caught first; either one returns the result
        // with its error set and no URL.
        if (parseInnerError(json, result) || parseSearchResult(json, result, true)) {
            return result;
        }
        try {
            result.setUrl(new JSONObject(json).getString("url"));
        } catch (JSONException e) {
            // A body with no "url" string, or one that is not JSON, is reported as
            // RESULT_NOT_FOUND with the URL left null.
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        return result;
    }

    /**
     * Runs on the main thread.
     */
    public void sendToListener(SearchResult result, Object listener) {
        // The listener must implement OnGetShareUrlResultListener, and the result must be a
        // ShareUrlResult, as parse produces.
        OnGetShareUrlResultListener shareListener = (OnGetShareUrlResultListener) listener;
        ShareUrlResult shareResult = (ShareUrlResult) result;
        switch (searchType) {
            case POI_DETAIL_SHARE:
                shareListener.onGetPoiDetailShareUrlResult(shareResult);
                break;
            case LOCATION_SEARCH_SHARE:
                shareListener.onGetLocationShareUrlResult(shareResult);
                break;
            case ROUTE_PLAN_SHARE:
                shareListener.onGetRouteShareUrlResult(shareResult);
                break;
        }
    }
}
