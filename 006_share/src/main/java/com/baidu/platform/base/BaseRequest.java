package com.baidu.platform.base;

import com.baidu.mapsdkplatform.realtimebus.util.UrlParamBuilder;

/**
 * One request: a host, a path and the parameters that subclasses add.
 */
public abstract class BaseRequest {

    private final String host;
    private final String path;
    protected final UrlParamBuilder params = new UrlParamBuilder();

    /**
     * @param host scheme, host and port, e.g. http://127.0.0.1:8080; null when none is set
     */
    protected BaseRequest(String host, String path) {
        this.host = host;
        this.path = path;
    }

    /**
     * @return the URL to send, or null when there is no host
     */
    public String toUrlString() {
        if (host == null) {
            return null;
        }
        String query = params.toParamString();
        return host + path + (query == null ? "" : "?" + query);
    }
}
