/*
 * Collects URL query parameters in insertion order and joins them as key=value pairs separated by
 * '&'. Each value is passed through AppMD5.encodeUrlParamsValue, while keys are written exactly as
 * given.
 */
package com.baidu.mapsdkplatform.realtimebus.util;

import com.baidu.mapsdkplatform.comjni.util.AppMD5;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class UrlParamBuilder implements ParamBuilder<UrlParamBuilder> {

    private Map<String, String> params;

    public UrlParamBuilder addParam(String key, String val) {
        if (params == null) {
            // Created on first use. A LinkedHashMap keeps the order keys were first added, and
            // re-adding a key replaces its value but keeps its place.
            params = new LinkedHashMap<String, String>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public String toParamString() {
        if (params == null || params.isEmpty()) {
            // Returns null rather than an empty string when nothing was added.
            return null;
        }

        String urlstr = "";
        Set<String> keys = params.keySet();
        Iterator<String> iterator = keys.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            String key = iterator.next();
            String param = AppMD5.encodeUrlParamsValue(params.get(key));
            // Example: adding a=1 then b=2 gives "a=" + encoded 1 + "&b=" + encoded 2. The counter
            // only decides whether to prefix '&'.
            if (i == 0) {
                urlstr += key + "=" + param;
            } else {
                urlstr += "&" + key + "=" + param;
            }
            i++;
        }

        return urlstr;
    }
}
