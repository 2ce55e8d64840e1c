package com.baidu.platform.core.share;

import com.baidu.mapapi.search.share.LocationShareURLOption;
import com.baidu.mapapi.search.share.OnGetShareUrlResultListener;
import com.baidu.mapapi.search.share.PoiDetailShareURLOption;
import com.baidu.mapapi.search.share.RouteShareURLOption;
import com.baidu.platform.base.SearchType;

public class ShareUrlSearchImpl extends com.baidu.platform.base.BaseSearch implements ShareUrlSearch {

	/**
	 * Stays null until setResultListener is called, and returns to null after clearResultListener;
	 * each request passes whatever value is current when it is made.
	 */
	OnGetShareUrlResultListener resultListener = null;

	/**
	 * 构造函数
	 */
	public ShareUrlSearchImpl() {
		super();
	}

	@Override
	public boolean requestPoiDetailShareUrl(PoiDetailShareURLOption paramPoiDetailShareURLOption) {
		ShareRequestParams localPoiDetailShareParams = new ShareRequestParams();
		localPoiDetailShareParams.setSearchType(SearchType.POI_DETAIL_SHARE);
		return sendRequest(new PoiDetailShareRequest(paramPoiDetailShareURLOption), this.resultListener,
				localPoiDetailShareParams);
	}

	@Override
	public boolean requestLocationShareUrl(LocationShareURLOption paramLocationShareURLOption) {
		ShareRequestParams localLocationShareParams = new ShareRequestParams();
		localLocationShareParams.setSearchType(SearchType.LOCATION_SEARCH_SHARE);
		return sendRequest(new LocationShareRequest(paramLocationShareURLOption), this.resultListener,
				localLocationShareParams);
	}

	@Override
	public boolean requestRouteShareUrl(RouteShareURLOption paramRouteShareURLOption) {
		RouteShareParams localRouteShareParams = new RouteShareParams();
		// Route sharing uses RouteShareParams rather than ShareRequestParams; each request kind
		// pairs its own params type with its own SearchType.
		localRouteShareParams.setSearchType(SearchType.ROUTE_PLAN_SHARE);
		return sendRequest(new RouteShareRequest(paramRouteShareURLOption), this.resultListener, localRouteShareParams);
	}

	@Override
	public void setResultListener(OnGetShareUrlResultListener paramOnGetShareUrlResultListener) {
		// The listener is replaced only while holding the inherited lock; clearResultListener does
		// the same, so the two writes never interleave.
		lock.lock();
		this.resultListener = paramOnGetShareUrlResultListener;
		lock.unlock();
	}

	@Override
	public void clearResultListener() {
		lock.lock();
		this.resultListener = null;
		lock.unlock();
	}
}
