package com.baidu.mapapi.search.core;

/**
 * Stand-in for the map SDK's search result base: the error of the search, NO_ERROR when it
 * found something.
 */
public class SearchResult {

    public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
