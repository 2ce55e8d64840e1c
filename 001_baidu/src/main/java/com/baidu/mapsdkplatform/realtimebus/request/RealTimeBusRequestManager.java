/*
 * Sends real-time bus queries over HTTP GET and hands the parsed results to one shared listener on
 * the main thread. The queries are for nearby buses, a bus line or a station. Each public request
 * method builds a parser for its request type, gets a URL from the URL builder, and passes both to
 * sendRequest. On success the body is checked for permission codes, parsed and stamped with a
 * status. On failure the HTTP error is wrapped in an inner-error string for the same parser.
 * postResult then gives the result and the caller's per-request listener to resultListener, so
 * results are not delivered until setResultListener has been called.
 */
package com.baidu.mapsdkplatform.realtimebus.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.realtimebus.RealTimeBusDataListener;
import com.baidu.mapsdkplatform.comapi.util.PermissionCheck;
import com.baidu.mapsdkplatform.realtimebus.http.HttpCallback;
import com.baidu.mapsdkplatform.realtimebus.http.HttpClient2;
import com.baidu.mapsdkplatform.realtimebus.http.HttpState;
import com.baidu.mapsdkplatform.realtimebus.base.RequestType;
import com.baidu.mapsdkplatform.realtimebus.base.SearchParser;
import com.baidu.mapsdkplatform.realtimebus.base.SearchResult;
import com.baidu.mapsdkplatform.realtimebus.parser.BusLineParser;
import com.baidu.mapsdkplatform.realtimebus.parser.NearbyBusParser;
import com.baidu.mapsdkplatform.realtimebus.parser.RealTimeBusStationParser;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeBusLineOption;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeBusStationOption;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeNearbyBusOption;
import com.baidu.mapsdkplatform.realtimebus.util.BDSDKLog;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class RealTimeBusRequestManager {
	private static final String TAG = RealTimeBusRequestManager.class
			.getSimpleName();

	private HttpClient2 httpClient = new HttpClient2();

	/**
	 * Bound to the main looper, so results reach the listener on the UI thread whichever thread
	 * the HTTP callback runs on.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	private OnSearchResultListener resultListener;

	/**
	 * Held around each listener call made by the runnables that postResult posts, so only one
	 * result is delivered at a time.
	 */
	protected final Lock resultLock = new ReentrantLock();

	private RealTimeBusUrlBuilder urlBuilder;

	public RealTimeBusRequestManager() {
		urlBuilder = new RealTimeBusUrlBuilder();
	}

	/**
	 * The listener gets results from all three request kinds, each paired with that request's
	 * RealTimeBusDataListener as the second argument; setting null stops delivery.
	 */
	public void setResultListener(OnSearchResultListener rtBusResultDataListener) {
		resultListener = rtBusResultDataListener;
	}

	/**
	 * 查询附近实时公交
	 * @param realTimeNearByBusOption
	 * @param listener
	 */
	public synchronized void requestNearbyBus(final RealTimeNearbyBusOption realTimeNearByBusOption,
									   final RealTimeBusDataListener listener) {
		// The constructor already sets the builder, so this only rebuilds it if it has become
		// null.
		if (null == urlBuilder) {
			urlBuilder = new RealTimeBusUrlBuilder();
		}

		final NearbyBusParser realTimeNearByBusParser = new NearbyBusParser();
		// The request type is set before the URL is built because the builder also receives the
		// parser.
		realTimeNearByBusParser.setRequestType(RequestType.REAL_TIME_BUS_LIST);
		final String realTimeBusListRequestUrl = urlBuilder.getNearbyBusUrl(realTimeNearByBusOption,
				realTimeNearByBusParser);

		// When no URL can be built, the method returns after logging, and the caller's listener is
		// never called.
		if (null == realTimeBusListRequestUrl) {
			BDSDKLog.e(TAG, "send url string is null");
			return;
		}
		sendRequest(realTimeBusListRequestUrl, listener, realTimeNearByBusParser);
	}

	/**
	 * 查询实时公交路线
	 * @param realTimeBusLineOption
	 * @param listener
	 */
	public synchronized void requestBusLine(final RealTimeBusLineOption realTimeBusLineOption,
									  final RealTimeBusDataListener listener) {
		if (null == urlBuilder) {
			urlBuilder = new RealTimeBusUrlBuilder();
		}

		final BusLineParser realTimeBusLineParser = new BusLineParser();
		realTimeBusLineParser.setRequestType(RequestType.REAL_TIME_BUS_LINE);
		final String realTimeBusLineRequestUrl = urlBuilder.getBusLineUrl(realTimeBusLineOption, realTimeBusLineParser);
		if (null == realTimeBusLineRequestUrl) {
			BDSDKLog.e(TAG, "send url string is null");
			return;
		}
		sendRequest(realTimeBusLineRequestUrl, listener, realTimeBusLineParser);
	}

	/**
	 * 查询实时公交车站信息
	 * @param realTimeBusStationOption
	 * @param listener
	 */
	public synchronized void requestBusStation(final RealTimeBusStationOption realTimeBusStationOption,
										final RealTimeBusDataListener listener) {
		if (null == urlBuilder) {
			urlBuilder = new RealTimeBusUrlBuilder();
		}

		final RealTimeBusStationParser realTimeBusStationParser = new RealTimeBusStationParser();
		realTimeBusStationParser.setRequestType(RequestType.REAL_TIME_BUS_STATION);
		final String realTimeBusStationRequestUrl = urlBuilder
				.getBusStationUrl(realTimeBusStationOption, realTimeBusStationParser);

		if (null == realTimeBusStationRequestUrl) {
			BDSDKLog.e(TAG, "send url string is null");
			return;
		}
		sendRequest(realTimeBusStationRequestUrl, listener, realTimeBusStationParser);
	}

	/**
	 * @param requestUrl 请求网络链接
	 * @param listener 实时公交数据请求回调接口
	 * @param searchParser 实时公交结果解析器
	 */
	private void sendRequest(String requestUrl, final RealTimeBusDataListener listener,
			 final SearchParser searchParser) {
		BDSDKLog.e(TAG, "sendRealTimeBusDataRequest");
		if (null == httpClient) {
			BDSDKLog.e(TAG, "HttpClient cannot be null");
			return;
		}

		// A null URL is turned into a permission-error JSON string and run through the same
		// parser, so the listener still gets a result.
		if (requestUrl == null) {
			BDSDKLog.e(TAG, "The sendurl is: " + requestUrl);
			// 权限校验失败
			String resultStr = "{SDK_InnerError:{PermissionCheckError:Error}}";
			final SearchResult searchResult = searchParser.parse(resultStr);
			postResult(searchResult, listener);
			return;
		}


		// The callback may run off the main thread, which is why both paths finish in postResult.
		httpClient.request(requestUrl, "GET", new HttpCallback() {
			@Override
			public void onSuccess(String result) {
				BDSDKLog.e(TAG, "Data success");
				// This runs before parsing and its boolean result is ignored, so it only logs and
				// never blocks delivery.
				checkPermissionStatus(result);
				handleSuccess(result, searchParser, listener);
			}

			@Override
			public void onFailure(HttpState.StateCode error) {
				BDSDKLog.e(TAG, "Data RequestFailed");
				handleFailure(error, searchParser, listener);
			}
		});
	}

	/**
	 * 处理正常返回 解析数据并回调请求结果
	 * @param successResult 返回JSON串
	 * @param searchParser 解析器
	 * @param listener 实时公交数据请求回调接口
	 */
	private void handleSuccess(final String successResult,
			 final SearchParser searchParser,
			 final Object listener) {
		final SearchResult searchResult = searchParser.parse(successResult);
		final int responseStatus = parseResponseStatus(successResult);
		// This overrides any status the parser set; see parseResponseStatus for how the value is
		// chosen.
		searchResult.status = responseStatus;
		postResult(searchResult, listener);
	}

	/**
	 * 异常请求返回，解析异常错误码并回调请求结果
	 * @param error 请求异常错误码
	 * @param searchParser 解析器
	 * @param listener 实时公交数据请求回调接口
	 */
	private void handleFailure(final HttpState.StateCode error, final SearchParser searchParser,
			final Object listener) {
		// The error's string form is put inside the same wrapper shape used for the permission
		// case, under a different key; no status is stamped on this path.
		String failedResult = "{SDK_InnerError:{httpStateError:" + error + "}}";
		SearchResult searchResult = searchParser.parse(failedResult);
		postResult(searchResult, listener);
	}

	/**
	 * 请求结果回调
	 * @param searchResult 经解析后的请求结果
	 * @param listener 实时公交数据请求回调接口
	 */
	private void postResult(final SearchResult searchResult, final Object listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				resultLock.lock();
				try {
					if (null != resultListener) {
						resultListener.onSearchResult(searchResult, listener);
					}
				} finally {
					resultLock.unlock();
				}
			}
		});
	}

	/**
	 * 解析请求返回的状态码
	 * @param result 请求返回JSON串
	 * @return 请求返回的状态码
	 */
	private int parseResponseStatus(String result) {
		// 10204 is returned for null or empty text, a missing or non-object "result", and JSON
		// that fails to parse.
		if (result == null || result.equals("")) {
			return 10204;
		}

		try {
			JSONObject jsonObject = new JSONObject(result);
			// Precedence: "status", then "status_sp", then result.error. For example,
			// {"status":0,"status_sp":5} gives 0, {"result":{"error":3}} gives 3, and
			// {"result":{}} gives 0 because optInt defaults to 0. A non-numeric status throws, so
			// the method falls through to 10204.
			if (jsonObject.has("status"))
				return jsonObject.getInt("status");
			if (jsonObject.has("status_sp"))
				return jsonObject.getInt("status_sp");
			if (!jsonObject.has("result"))
				return 10204;
			JSONObject resultJson = jsonObject.optJSONObject("result");
			if (resultJson == null)
				return 10204;
			return resultJson.optInt("error");
		} catch (JSONException e) {
			Log.e("TRBus",
					"Create JSONObject failed when get response result status");
		}
		return 10204;
	}

	/**
	 * 校验返回的权限校验code
	 * @param result 返回请求后的JSON串
	 */
	private boolean checkPermissionStatus(String result) {
		int ret = -1;
		int status = 0;
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Uses the same precedence as parseResponseStatus: "status" wins over "status_sp".
			if (jsonObject.has("status") || jsonObject.has("status_sp")) {
				if (jsonObject.has("status")) {
					status = jsonObject.getInt("status");
				} else {
					status = jsonObject.getInt("status_sp");
				}
				// Only 105 and 106 start a local PermissionCheck; a nonzero result is just logged.
				switch (status) {
					case 105:
					case 106:
						ret = PermissionCheck.permissionCheck();
						if (0 != ret) {
							Log.e(TAG, "permissionCheck result is: " + ret);
						}
						break;
					default:
						break;
				}
			}
		} catch (JSONException jsonException) {
			// This returns false only when the body is not valid JSON or the chosen status is not
			// an int. Every other body, including one with no status field, returns true.
			return false;
		}

		return true;
	}
}
