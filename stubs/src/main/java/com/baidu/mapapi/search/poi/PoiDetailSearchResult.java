package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the map SDK's PoiDetailSearchResult, only named by the POI search listener: the stand-in search
 * never sends one.
 */
public class PoiDetailSearchResult extends SearchResult {
}
