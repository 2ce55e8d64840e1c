package com.baidu.mapsdkplatform.realtimebus.http;

/**
 * Why an HTTP request failed.
 */
public class HttpState {

    public enum StateCode {
        /** The server could not be reached or the connection broke. */
        NETWORK_ERROR,
        /** The server refused the request (a 4xx answer). */
        REQUEST_ERROR,
        /** The server failed on the request (any other answer). */
        SERVER_ERROR
    }
}
