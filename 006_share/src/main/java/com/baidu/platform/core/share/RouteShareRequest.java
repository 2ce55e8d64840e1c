package com.baidu.platform.core.share;

import com.baidu.mapapi.search.share.RouteShareURLOption;
import com.baidu.platform.base.BaseRequest;

/**
 * Asks for a short URL of a route: its start, its end and how it is travelled.
 */
public class RouteShareRequest extends BaseRequest {

    public RouteShareRequest(RouteShareURLOption option) {
        super(System.getProperty(ShareUrlSearch.SHARE_HOST_PROPERTY), "/share/route");
        params.addParam("start", option.getStart().latitude + "," + option.getStart().longitude);
        params.addParam("end", option.getEnd().latitude + "," + option.getEnd().longitude);
        params.addParam("mode", option.getMode().name().toLowerCase(java.util.Locale.ROOT));
    }
}
