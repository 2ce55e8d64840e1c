/*
 * Turns POI-detail, location and route share options into requests sent through the inherited
 * sendRequest, each tagged with its own search type. The listener stored by setResultListener goes
 * along with every request; requests made before it is set, or after clearResultListener, pass
 * null.
 */
package com.baidu.platform.core.share;

import com.baidu.mapapi.search.share.LocationShareURLOption;
import com.baidu.mapapi.search.share.OnGetShareUrlResultListener;
import com.baidu.mapapi.search.share.PoiDetailShareURLOption;
import com.baidu.mapapi.search.share.RouteShareURLOption;
import com.baidu.platform.base.BaseSearch;
import com.baidu.platform.base.SearchType;

public class ShareUrlSearchImpl extends BaseSearch implements ShareUrlSearch {

	/**
	 * Written only under the inherited lock; null until a listener is set.
	 */
	OnGetShareUrlResultListener resultListener = null;

	/**
	 * 构造函数
	 */
	public ShareUrlSearchImpl() {
		super();
	}

	@Override
	public boolean requestPoiDetailShareUrl(PoiDetailShareURLOption option) {
		// A fresh params object per call, so the search type set here stays with this request
		// alone.
		ShareRequestParams shareParams = new ShareRequestParams();
		shareParams.setSearchType(SearchType.POI_DETAIL_SHARE);
		return sendRequest(new PoiDetailShareRequest(option), this.resultListener,
				shareParams);
	}

	@Override
	public boolean requestLocationShareUrl(LocationShareURLOption option) {
		ShareRequestParams shareParams = new ShareRequestParams();
		shareParams.setSearchType(SearchType.LOCATION_SEARCH_SHARE);
		return sendRequest(new LocationShareRequest(option), this.resultListener,
				shareParams);
	}

	@Override
	public boolean requestRouteShareUrl(RouteShareURLOption option) {
		// Route requests use RouteShareParams rather than ShareRequestParams, tagged with the
		// route-plan search type.
		RouteShareParams routeShareParams = new RouteShareParams();
		routeShareParams.setSearchType(SearchType.ROUTE_PLAN_SHARE);
		return sendRequest(new RouteShareRequest(option), this.resultListener, routeShareParams);
	}

	@Override
	public void setResultListener(OnGetShareUrlResultListener listener) {
		// The lock comes from BaseSearch and guards each swap of the listener.
		lock.lock();
		this.resultListener = listener;
		lock.unlock();
	}

	@Override
	public void clearResultListener() {
		lock.lock();
		this.resultListener = null;
		lock.unlock();
	}
}
