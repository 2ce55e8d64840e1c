package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the map SDK's PoiDetailResult, only named by the POI search listener: the stand-in search
 * never sends one.
 */
public class PoiDetailResult extends SearchResult {
}
