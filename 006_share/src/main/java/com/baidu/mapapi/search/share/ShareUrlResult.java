package com.baidu.mapapi.search.share;

import com.baidu.mapsdkplatform.realtimebus.base.SearchResult;

/**
 * A short share URL; null when error is not NO_ERROR.
 */
public class ShareUrlResult extends SearchResult {

    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
