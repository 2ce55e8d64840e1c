package com.baidu.platform.core.share;

import com.baidu.mapapi.search.share.PoiDetailShareURLOption;
import com.baidu.platform.base.BaseRequest;

/**
 * Asks for a short URL of a place, by its uid.
 */
public class PoiDetailShareRequest extends BaseRequest {

    public PoiDetailShareRequest(PoiDetailShareURLOption option) {
        super(System.getProperty(ShareUrlSearch.SHARE_HOST_PROPERTY), "/share/poi");
        params.addParam("uid", option.getPoiUid());
    }
}
