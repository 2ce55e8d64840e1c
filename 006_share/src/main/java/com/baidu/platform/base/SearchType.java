package com.baidu.platform.base;

/**
 * What a search asks for; it names the listener method that receives the result.
 */
public enum SearchType {
    POI_DETAIL_SHARE,
    LOCATION_SEARCH_SHARE,
    ROUTE_PLAN_SHARE
}
