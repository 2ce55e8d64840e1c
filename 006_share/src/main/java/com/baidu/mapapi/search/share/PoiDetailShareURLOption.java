package com.baidu.mapapi.search.share;

/**
 * A place to share, by its uid.
 */
public class PoiDetailShareURLOption {

    private String poiUid;

    public PoiDetailShareURLOption poiUid(String uid) {
        this.poiUid = uid;
        return this;
    }

    public String getPoiUid() {
        return poiUid;
    }
}
