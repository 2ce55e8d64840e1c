package com.baidu.mapsdkplatform.realtimebus.request;

import com.baidu.mapsdkplatform.realtimebus.base.SearchResult;

/**
 * Receives each parsed result from RealTimeBusRequestManager, on the main thread, together with
 * the listener the request was sent for.
 */
public interface OnSearchResultListener {

    void onSearchResult(SearchResult searchResult, Object target);
}
