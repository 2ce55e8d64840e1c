package com.baidu.mapsdkplatform.realtimebus.util;

/**
 * Builds the query part of a request URL.
 */
public interface ParamBuilder<T> {

    /**
     * @return the parameters as "k1=v1&amp;k2=v2", values URL-encoded; null when there are none
     */
    String toParamString();
}
