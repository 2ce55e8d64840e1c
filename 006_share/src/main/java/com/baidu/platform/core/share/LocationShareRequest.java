package com.baidu.platform.core.share;

import com.baidu.mapapi.search.share.LocationShareURLOption;
import com.baidu.platform.base.BaseRequest;

/**
 * Asks for a short URL of a point, with its name and a text.
 */
public class LocationShareRequest extends BaseRequest {

    public LocationShareRequest(LocationShareURLOption option) {
        super(System.getProperty(ShareUrlSearch.SHARE_HOST_PROPERTY), "/share/location");
        params.addParam("location", option.getLocation().latitude + "," + option.getLocation().longitude);
        params.addParam("name", option.getName());
        params.addParam("text", option.getText());
    }
}
