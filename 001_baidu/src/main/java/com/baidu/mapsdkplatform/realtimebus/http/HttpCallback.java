package com.baidu.mapsdkplatform.realtimebus.http;

/**
 * Receives the outcome of one request, on the client's worker thread.
 */
public interface HttpCallback {

    void onSuccess(String result);

    void onFailure(HttpState.StateCode error);
}
