/*
 * Builds the request URL for each of the three real-time bus queries. Each public getter validates
 * its option, converts the coordinates to Mercator form and adds query parameters to a
 * UrlParamBuilder. buildRequestUrl then appends an auth token, device information and a sign from
 * AppMD5.getSignMD5String over the whole query, and prefixes the host chosen by the parser's
 * request type. Invalid options raise IllegalArgumentException, while a coordinate conversion
 * failure or an unknown request type yields null.
 */
package com.baidu.mapsdkplatform.realtimebus.request;

import android.text.TextUtils;

import com.baidu.mapapi.http.HttpClient;
import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapsdkplatform.comapi.util.PermissionCheck;
import com.baidu.mapsdkplatform.comapi.util.SyncSysInfo;
import com.baidu.mapsdkplatform.comjni.util.AppMD5;
import com.baidu.mapsdkplatform.realtimebus.base.RequestType;
import com.baidu.mapsdkplatform.realtimebus.base.SearchParser;
import com.baidu.mapsdkplatform.realtimebus.config.DomainConfig;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeBusLineOption;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeBusStationOption;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeNearbyBusOption;
import com.baidu.mapsdkplatform.realtimebus.util.BDSDKLog;
import com.baidu.mapsdkplatform.realtimebus.util.ParamBuilder;
import com.baidu.mapsdkplatform.realtimebus.util.UrlParamBuilder;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时公交Url拼装工具类
 */
public class RealTimeBusUrlBuilder {

    private static final String TAG = RealTimeBusUrlBuilder.class.getSimpleName();

    /**
     * Nothing in this class assigns it after initialization, so every URL built here carries a
     * sign parameter.
     */
    private boolean signEnabled = true;

    /**
     * 获取周边实时公交查询的URL
     */
    public String getNearbyBusUrl(RealTimeNearbyBusOption realTimeNearByBusOption, SearchParser searchParser) {
        if (null == realTimeNearByBusOption) {
            throw new IllegalArgumentException("BDMapSDKException: realTimeNearByBusOption is null or invalid, please check!");
        }

        // Zero is rejected as well as negative IDs.
        int cityID = realTimeNearByBusOption.getCityID();
        if (0 >= cityID) {
            throw new IllegalArgumentException("BDMapSDKException: realTimeNearByBusOption cityID Can't be less than 0, please check!");
        }

        LatLng latLng = realTimeNearByBusOption.getLatLng();
        if (null == latLng) {
            throw new IllegalArgumentException("BDMapSDKException: realTimeNearByBusOption latLng is null or invalid, please check!");
        }
        BDSDKLog.e(TAG, "latitude is: " + latLng.toString());

        // Only a JSONException inside toJsonLocation makes this empty; the method then returns
        // null instead of throwing, so callers must handle both a null URL and an exception.
        String location = toJsonLocation(latLng);
        if (TextUtils.isEmpty(location)) {
            BDSDKLog.e(TAG, "Failed to parse latitude and longitude ");
            return null;
        }

        UrlParamBuilder rtBusRequestParamBuilder = new UrlParamBuilder();
        rtBusRequestParamBuilder.addParam("pos", location);
        // The city ID is sent both as c and as roam_c; the remaining values are fixed constants.
        rtBusRequestParamBuilder.addParam("c", cityID + "");
        rtBusRequestParamBuilder.addParam("roam_c", cityID + "");
        rtBusRequestParamBuilder.addParam("qt", "rtbl");
        rtBusRequestParamBuilder.addParam("version", "1");
        rtBusRequestParamBuilder.addParam("merge_type", "2");
        rtBusRequestParamBuilder.addParam("engine_version", "50600");
        rtBusRequestParamBuilder.addParam("ori", "1");
        rtBusRequestParamBuilder.addParam("is_recommend", "1");
        rtBusRequestParamBuilder.addParam("return_all", "2");
        rtBusRequestParamBuilder.addParam("rp_format", "json");
        rtBusRequestParamBuilder.addParam("src", "homeBar");

        // The host comes from the parser's request type, not from this method, so a parser with a
        // non-matching type selects another host or gets null.
        return buildRequestUrl(rtBusRequestParamBuilder, searchParser.getRequestType());
    }

    /**
     * 获取根据公交编号查询实时公交查询的URL
     */
    public String getBusLineUrl(RealTimeBusLineOption realTimeBusLineOption, SearchParser searchParser) {
        if (null == realTimeBusLineOption) {
            throw new IllegalArgumentException("BDMapSDKException: realTimeBusLineOption is null or invalid, please check!");
        }

        // TextUtils.isEmpty treats null and an empty string alike, so both are rejected.
        String uid = realTimeBusLineOption.getUid();
        if (TextUtils.isEmpty(uid)) {
            throw new IllegalArgumentException("BDMapSDKException: realTimeBusLineOption uid is null or invalid, please check!");
        }

        int cityID = realTimeBusLineOption.getCityID();
        if (0 >= cityID) {
            throw new IllegalArgumentException("BDMapSDKException: realTimeBusLineOption cityID Can't be less than 0, please check!");
        }

        LatLng latLng = realTimeBusLineOption.getLatLng();
        if (null == latLng) {
            throw new IllegalArgumentException("BDMapSDKException: realTimeBusLineOption latLng is null or invalid, please check!");
        }

        UrlParamBuilder rtBusRequestParamBuilder = new UrlParamBuilder();
        rtBusRequestParamBuilder.addParam("c", cityID + "");
        rtBusRequestParamBuilder.addParam("uid", uid);
        rtBusRequestParamBuilder.addParam("qt", "bsl");
        rtBusRequestParamBuilder.addParam("ie", "utf-8");
        rtBusRequestParamBuilder.addParam("rt_info", "1");
        rtBusRequestParamBuilder.addParam("sub_version", "170100");
        rtBusRequestParamBuilder.addParam("rp_format", "json");
        rtBusRequestParamBuilder.addParam("sdk_rtbus_version", "v1");

        // Unlike the other two queries, pos here is plain x,y text rather than JSON, and this path
        // has no null return for a conversion failure.
        String position = getMercatorPosition(latLng);
        rtBusRequestParamBuilder.addParam("pos", position);

        return buildRequestUrl(rtBusRequestParamBuilder, searchParser.getRequestType());
    }

    /**
     * 获取根据站点uid查询实时公交站点查询的URL
     */
    public String getBusStationUrl(RealTimeBusStationOption realTimeBusStationOption, SearchParser searchParser) {
        if (null == realTimeBusStationOption) {
            throw new IllegalArgumentException("BDMapSDKException: realTimeBusStationOption is null or invalid, please check!");
        }

        List<String> stationUidList = realTimeBusStationOption.getStationUid();
        // The list is checked before the city ID and coordinates, so an empty list throws first
        // even when those fields are also invalid.
        if (null == stationUidList || 0 >= stationUidList.size()) {
            throw new IllegalArgumentException("BDMapSDKException: realTimeBusStationOption uid is null or invalid, please check!");
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Joins with commas and no trailing separator: ["a", "b", "c"] becomes a,b,c, and a
        // one-element list gives just that element.
        for (int i = 0; i < stationUidList.size(); i++) {
            String s = stationUidList.get(i);
            stringBuilder.append(s);
            if (stationUidList.size() - 1 == i) {
                break;
            }
            stringBuilder.append(",");
        }

        int cityID = realTimeBusStationOption.getCityID();
        if (0 >= cityID) {
            throw new IllegalArgumentException("BDMapSDKException: realTimeBusStationOption cityID Can't be less than 0, please check!");
        }

        LatLng latLng = realTimeBusStationOption.getLatLng();
        if (null == latLng) {
            throw new IllegalArgumentException("BDMapSDKException: realTimeBusStationOption latLng is null or invalid, please check!");
        }

        String location = toJsonLocation(latLng);
        if (TextUtils.isEmpty(location)) {
            BDSDKLog.e(TAG, "Failed to parse latitude and longitude ");
            return null;
        }

        String uid = stringBuilder.toString();
        // A list holding only an empty string passes the size check but joins to an empty string,
        // which is caught here.
        if (TextUtils.isEmpty(uid)) {
            throw new IllegalArgumentException("BDMapSDKException: realTimeBusStationOption uid is null or invalid, please check!");
        }

        UrlParamBuilder rtBusRequestParamBuilder = new UrlParamBuilder();
        rtBusRequestParamBuilder.addParam("c", cityID + "");
        rtBusRequestParamBuilder.addParam("uids", uid);
        // The station query sends the JSON location under loc, where the nearby query names the
        // same format pos.
        rtBusRequestParamBuilder.addParam("loc", location);
        rtBusRequestParamBuilder.addParam("qt", "bsd");
        rtBusRequestParamBuilder.addParam("ie", "utf-8");
        rtBusRequestParamBuilder.addParam("poi_type", "1");
        rtBusRequestParamBuilder.addParam("protocol", "1");
        rtBusRequestParamBuilder.addParam("rp_format", "json");

        return buildRequestUrl(rtBusRequestParamBuilder, searchParser.getRequestType());
    }

    /**
     * 将经纬度转换为墨卡托坐标
     * @return 经度,纬度，用于发送请求
     */
    private String getMercatorPosition(LatLng latLng) {
        // Longitude goes first, as x, then latitude; a Mercator point with x 100.5 and y 200.25
        // becomes 100.5,200.25.
        GeoPoint ptMc = CoordUtil.ll2mc(latLng);
        double latitude = ptMc.getLatitude();
        double longitude = ptMc.getLongitude();
        StringBuilder posBuilder = new StringBuilder();
        posBuilder.append(longitude);
        posBuilder.append(",");
        posBuilder.append(latitude);
        return posBuilder.toString();
    }

    /**
     * 将经纬度转换为墨卡托坐标的JSON字符串，格式为 [{"x":经度,"y":纬度}]
     * @return 坐标JSON字符串，用于发送请求
     */
    public String toJsonLocation(LatLng latLng) {
        JSONArray jsonLoc = new JSONArray();

        try {
            JSONObject loc = new JSONObject();
            // 转化成墨卡托坐标
            GeoPoint geoPoint = CoordUtil.ll2mc(latLng);
            // JSONObject.put rejects NaN and infinite doubles with JSONException, the only path to
            // the null return below.
            loc.put("x", geoPoint.getLongitude());
            loc.put("y", geoPoint.getLatitude());
            jsonLoc.put(loc);
        } catch (JSONException e) {
            BDSDKLog.e(TAG, "Failed to parse latitude and longitude ");
            return null;
        }

        return jsonLoc.toString();
    }

    /**
     * 构建完整的请求URL，拼接参数、token、设备信息、sign及域名组成完整的请求URL
     */
    private String buildRequestUrl(ParamBuilder optionBuilder, RequestType searchType) {
        // The order of appends matters: the sign covers the parameters, token and phone info
        // appended before it, so anything added after the sign, including the host prefix, is
        // outside it.
        StringBuffer ak_sn = new StringBuffer(optionBuilder.toParamString());
        String token = obtainAuthToken();

        if (!TextUtils.isEmpty(token)) {
            // The token is URL-encoded before appending; when obtainAuthToken returns null or
            // empty, the token parameter is left out and the URL is still built.
            ak_sn.append("&token=").append(AppMD5.encodeUrlParamsValue(token));
        }
        ak_sn.append(SyncSysInfo.getPhoneInfo());
        if (signEnabled) {
            String generateSign = AppMD5.getSignMD5String(ak_sn.toString());
            ak_sn.append("&sign=").append(generateSign);
        }

        String host = null;
        // Each request type maps to its own host; any other type logs and returns null without
        // throwing.
        switch (searchType) {
            case REAL_TIME_BUS_LIST:
                host = DomainConfig.getBusListDomain();
                break;
            case REAL_TIME_BUS_LINE:
                host = DomainConfig.getBusLineDomain();
                break;
            case REAL_TIME_BUS_STATION:
                host = DomainConfig.getBusStationDomain();
                break;
            default:
                BDSDKLog.e(TAG, "Error requst type, please check!");
                return null;
        }

        ak_sn = new StringBuffer(host).append("?").append(ak_sn);
        return ak_sn.toString();

    }

    /**
     * 获取AuthToken，获取失败时尝试重新进行权限校验
     * @return token，校验失败时返回null
     */
    private String obtainAuthToken() {
        // 获取token
        String token = HttpClient.getAuthToken();
        // 判断token失效的时候尝试重新校验
        if (token == null) {
            // Only a null token triggers the retry; an empty string is returned as is and later
            // skipped by buildRequestUrl.
            BDSDKLog.e("requestData", " get authtoken failed");
            // token为空，尝试重新校验
            int result = PermissionCheck.permissionCheck();
            // A nonzero check result ends the attempt with null; on zero the token is fetched once
            // more and may still be null.
            if (0 != result) {
                BDSDKLog.e("requestData", "try permissionCheck result is: " + result);
                return null;
            }

            token = HttpClient.getAuthToken();
        }
        return token;
    }
}
