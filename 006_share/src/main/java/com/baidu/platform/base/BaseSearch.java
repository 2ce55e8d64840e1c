package com.baidu.platform.base;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapsdkplatform.realtimebus.base.SearchResult;
import com.baidu.mapsdkplatform.realtimebus.http.HttpCallback;
import com.baidu.mapsdkplatform.realtimebus.http.HttpClient2;
import com.baidu.mapsdkplatform.realtimebus.http.HttpState;
import com.baidu.platform.core.share.ShareRequestParams;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Sends search requests and hands their parsed results to listeners on the main thread.
 */
public abstract class BaseSearch {

    /** Guards the subclasses' listener fields. */
    protected final Lock lock = new ReentrantLock();

    private final HttpClient2 httpClient = new HttpClient2();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Sends the request's URL; the answer, or the failure, is parsed by params and handed to the
     * listener method that the params' SearchType names.
     *
     * @return false, sending nothing, when there is no listener or no URL
     */
    protected boolean sendRequest(BaseRequest request, final Object listener, final ShareRequestParams params) {
        String url = request.toUrlString();
        if (listener == null || url == null) {
            return false;
        }
        httpClient.request(url, "GET", new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                post(params.parse(result), listener, params);
            }

            @Override
            public void onFailure(HttpState.StateCode error) {
                // Failures reach the parser in the same form the real-time bus requests use.
                post(params.parse("{SDK_InnerError:{httpStateError:" + error + "}}"), listener, params);
            }
        });
        return true;
    }

    private void post(final SearchResult result, final Object listener, final ShareRequestParams params) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                params.sendToListener(result, listener);
            }
        });
    }
}
