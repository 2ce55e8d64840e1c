package com.baidu.platform.core.share;

import com.baidu.mapapi.search.share.LocationShareURLOption;
import com.baidu.mapapi.search.share.OnGetShareUrlResultListener;
import com.baidu.mapapi.search.share.PoiDetailShareURLOption;
import com.baidu.mapapi.search.share.RouteShareURLOption;

/**
 * Asks the share service for short URLs; results go to the listener set last.
 */
public interface ShareUrlSearch {

    /** System property holding the share service's scheme, host and port. */
    String SHARE_HOST_PROPERTY = "share.base.url";

    boolean requestPoiDetailShareUrl(PoiDetailShareURLOption option);

    boolean requestLocationShareUrl(LocationShareURLOption option);

    boolean requestRouteShareUrl(RouteShareURLOption option);

    void setResultListener(OnGetShareUrlResultListener listener);

    void clearResultListener();
}
