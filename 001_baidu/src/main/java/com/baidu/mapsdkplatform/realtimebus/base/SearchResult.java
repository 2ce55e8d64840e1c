package com.baidu.mapsdkplatform.realtimebus.base;

/**
 * Base of every real-time bus result: the error the request ended with and the status the
 * server answered.
 */
public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        NETWORK_ERROR,
        REQUEST_ERROR,
        SEARCH_SERVER_INTERNAL_ERROR,
        PERMISSION_UNFINISHED
    }

    public ERRORNO error = ERRORNO.NO_ERROR;

    public int status;
}
