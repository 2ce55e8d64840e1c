package com.baidu.mapapi.http;

/**
 * Stand-in for the SDK's authorised HTTP client. Without a licence there is no auth token, so
 * requests go out without one.
 */
public class HttpClient {

    public static String getAuthToken() {
        return null;
    }
}
