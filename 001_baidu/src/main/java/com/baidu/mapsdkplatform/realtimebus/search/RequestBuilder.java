/*
 * Turns the three option types into complete GET URLs for the nearby-bus, bus-line and station
 * queries. Each public build method checks its option, throwing IllegalArgumentException for a
 * missing or non-positive field. It then converts the position to Mercator coordinates and fills a
 * QueryStringBuilder with fixed protocol parameters. buildFullUrl appends the auth token, phone
 * info and an MD5 signature, then prefixes the endpoint chosen by the request type. A null return
 * means coordinate conversion or endpoint selection failed, not that the input was invalid.
 */
package com.baidu.mapsdkplatform.realtimebus.search;

import android.text.TextUtils;

import com.baidu.mapapi.http.HttpClient;
import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapsdkplatform.comapi.util.PermissionCheck;
import com.baidu.mapsdkplatform.comapi.util.SyncSysInfo;
import com.baidu.mapsdkplatform.comjni.util.AppMD5;
import com.baidu.mapsdkplatform.realtimebus.config.UrlProvider;
import com.baidu.mapsdkplatform.realtimebus.base.RequestType;
import com.baidu.mapsdkplatform.realtimebus.base.SearchRequest;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeBusLineOption;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeBusStationOption;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeNearbyBusOption;
import com.baidu.mapsdkplatform.realtimebus.util.BDSDKLog;
import com.baidu.mapsdkplatform.realtimebus.util.QueryString;
import com.baidu.mapsdkplatform.realtimebus.util.QueryStringBuilder;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuilder {
    
    private static final String TAG = RequestBuilder.class.getSimpleName();
    
    /**
     * No method in this class changes it, so buildFullUrl appends a sign parameter to every URL.
     */
    private boolean signEnabled = true;

    
    /**
     * The type argument only selects the endpoint in buildFullUrl, and nothing checks it against
     * the option kind. The position goes out as a one-element JSON array, and the city ID is sent
     * twice, as c and roam_c.
     */
    public String buildNearbyBusRequest(RealTimeNearbyBusOption realTimeNearbyBusOption,SearchRequest type) {
        
        if (null == realTimeNearbyBusOption) {
            throw new IllegalArgumentException(
                    "BDMapSDKException: realTimeNearByBusOption is null or invalid, please check!");
        }
        final int cityID = realTimeNearbyBusOption.getCityID();
        // Zero is rejected along with negative IDs.
        if (cityID <= 0) {
            throw new IllegalArgumentException(
                    "BDMapSDKException: realTimeNearByBusOption cityID Can't be less than 0, please check!");
        }
        final LatLng latLng = realTimeNearbyBusOption.getLatLng();
        if (null == latLng) {
            throw new IllegalArgumentException(
                    "BDMapSDKException: realTimeNearByBusOption latLng is null or invalid, please check!");
        }
        BDSDKLog.e(TAG, "latitude is: "+latLng.toString());
        String pos = toPointJson(latLng);    
        // toPointJson returns null only when building the JSON fails, and that failure reaches the
        // caller as a null URL rather than an exception.
        if(TextUtils.isEmpty(pos)){
            BDSDKLog.e(TAG, "Failed to parse latitude and longitude ");
            return null;
        }       
         QueryStringBuilder sb = new QueryStringBuilder();
         sb.add("pos", pos);
         sb.add("c", cityID + "");
         sb.add("roam_c", cityID + "");
         sb.add("qt", "rtbl");
         sb.add("version", "1");
         sb.add("merge_type", "2");
         sb.add("engine_version", "50600");
         sb.add("ori", "1");
         sb.add("is_recommend", "1");
         sb.add("return_all", "2");
         sb.add("rp_format", "json");
         sb.add("src", "homeBar");
                
        return buildFullUrl(sb,type.getRequestType());
    }
    
    /**
     * Unlike the other two builders, this one sends the position as a plain "x,y" Mercator string
     * from toMercatorString rather than as JSON.
     */
    public String buildBusLineRequest(RealTimeBusLineOption realTimeBusLineOption,SearchRequest type) {
        
        if (null == realTimeBusLineOption) {
            throw new IllegalArgumentException(
                    "BDMapSDKException: realTimeBusLineOption is null or invalid, please check!");
        }
        final String uid = realTimeBusLineOption.getUid();
        if (TextUtils.isEmpty(uid)) {
            throw new IllegalArgumentException(
                    "BDMapSDKException: realTimeBusLineOption uid is null or invalid, please check!");
        }
        final int cityID = realTimeBusLineOption.getCityID();
        if (cityID <= 0) {
            throw new IllegalArgumentException(
                    "BDMapSDKException: realTimeBusLineOption cityID Can't be less than 0, please check!");
        }
        final LatLng latLng = realTimeBusLineOption.getLatLng();
        if (null == latLng) {
            throw new IllegalArgumentException(
                    "BDMapSDKException: realTimeBusLineOption latLng is null or invalid, please check!");
        }
         QueryStringBuilder sb = new QueryStringBuilder();
         sb.add("c",cityID+"");
         sb.add("uid", uid);
         sb.add("qt", "bsl");
         sb.add("ie", "utf-8");
         sb.add("rt_info", "1");
         sb.add("sub_version", "170100");
         sb.add("rp_format", "json");
         sb.add("sdk_rtbus_version", "v1");
         sb.add("pos", toMercatorString(latLng));
                
        return buildFullUrl(sb,type.getRequestType());
    }
    
    public String buildBusStationRequest(RealTimeBusStationOption realTimeBusStationOption,SearchRequest type) {
        
        if (null == realTimeBusStationOption) {
            throw new IllegalArgumentException(
                    "BDMapSDKException: realTimeBusStationOption is null or invalid, please check!");
        }
        List<String> stationUid = realTimeBusStationOption.getStationUid();
        if (null == stationUid || stationUid.size() <= 0) {
            throw new IllegalArgumentException(
                    "BDMapSDKException: realTimeBusStationOption uid is null or invalid, please check!");
        }
        // Joins the uids with commas and leaves no trailing comma, because the loop breaks on the
        // last index before appending one: ["a","b","c"] gives "a,b,c" and ["a"] gives "a".
        StringBuilder stationUids = new StringBuilder();
        for (int i = 0; i < stationUid.size(); i++) {
            stationUids.append(stationUid.get(i));
            if((stationUid.size()-1)==i){
                break;
            }else{
                stationUids.append(",");
            }        
            
        }
        
        final int cityID = realTimeBusStationOption.getCityID();
        if (cityID <= 0) {
            throw new IllegalArgumentException(
                    "BDMapSDKException: realTimeBusStationOption cityID Can't be less than 0, please check!");
        }
        final LatLng latLng = realTimeBusStationOption.getLatLng();
        if (null == latLng) {
            throw new IllegalArgumentException(
                    "BDMapSDKException: realTimeBusStationOption latLng is null or invalid, please check!");
        }
        String pos= toPointJson(latLng);                
        if(TextUtils.isEmpty(pos)){
            BDSDKLog.e(TAG, "Failed to parse latitude and longitude ");
            return null;
        }
        // The size check above guarantees at least one element, but a list holding one empty
        // string still joins to an empty string, and that case is rejected here.
        String uid = stationUids.toString();
        if(TextUtils.isEmpty(uid)){
           throw new IllegalArgumentException(
                    "BDMapSDKException: realTimeBusStationOption uid is null or invalid, please check!");
        }
         QueryStringBuilder sb = new QueryStringBuilder();
         sb.add("c", cityID + "");
         sb.add("uids", uid);
         sb.add("loc", pos);
         sb.add("qt", "bsd");
         sb.add("ie", "utf-8");
         sb.add("poi_type", "1");
         sb.add("protocol", "1");
         sb.add("rp_format", "json");
                
        return buildFullUrl(sb,type.getRequestType());
    }
    
    /**
     * Returns the Mercator longitude component first, then the latitude component.
     */
    private String toMercatorString(LatLng latLng){
        // CoordUtil.ll2mc converts the geographic point to Mercator. The GeoPoint longitude is
        // used as x and its latitude as y, the same mapping toPointJson uses. Both are written
        // with Java's default double formatting.
        GeoPoint geoPoint = CoordUtil.ll2mc(latLng);        
        double y = geoPoint.getLatitude();
        double x = geoPoint.getLongitude();
        StringBuilder posBuilder = new StringBuilder();
        posBuilder.append(x);
        posBuilder.append(",");
        posBuilder.append(y);
        return posBuilder.toString();
    }
    
    /**
     * Produces a string of the form [{"x":<mercator x>,"y":<mercator y>}]. The org.json put method
     * throws JSONException for NaN or infinite values, and that is the only failure caught here.
     */
    public String toPointJson(LatLng latLng) {
       
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObj = new JSONObject();
            GeoPoint geoPoint = CoordUtil.ll2mc(latLng);
            jsonObj.put("x", geoPoint.getLongitude());
            jsonObj.put("y", geoPoint.getLatitude());
            jsonArray.put(jsonObj);
        } catch (JSONException exception) {
            BDSDKLog.e(TAG, "Failed to parse latitude and longitude ");
            return null;
        }
        
        return jsonArray.toString();
    }
    
    /**
     * Steps run in this order so the signature covers the query, the token and the phone info. The
     * sign itself comes last and is not part of the signed text. The result has the shape
     * endpoint?query&token=…<phone info>&sign=…, with the phone info appended without a separator
     * of its own.
     */
    private String buildFullUrl(QueryString param,RequestType type) {
        StringBuffer pRequest = new StringBuffer(param.toQueryString());
        String token = this.fetchAuthToken();
        // A null or empty token is not an error: the token parameter is left out and the URL is
        // still built and signed.
        if (!TextUtils.isEmpty(token)) {
            pRequest.append("&token=").append(AppMD5.encodeUrlParamsValue(token));
        }
        pRequest.append(SyncSysInfo.getPhoneInfo());
        
        if (this.signEnabled) {
            
            String sign = AppMD5.getSignMD5String(pRequest.toString());
            pRequest.append("&").append("sign=").append(sign);
       
        }
        
        // The endpoint is chosen only after signing, so it is not part of the signed text. Any
        // request type other than the three listed yields null.
        String pUrlHead = null;
        switch (type) {
        case REAL_TIME_BUS_LIST:
            pUrlHead = UrlProvider.getNearbyBusUrl();
            break;
        case REAL_TIME_BUS_LINE:
            pUrlHead = UrlProvider.getBusLineUrl();
            break;
        case REAL_TIME_BUS_STATION:
            pUrlHead = UrlProvider.getBusStationUrl();
            break;

        default:
            BDSDKLog.e(TAG, "Error requst type, please check!");
            return null;
        }

        StringBuffer pUrl = new StringBuffer(pUrlHead);
        return pUrl.append("?").append(pRequest).toString();
    }
    
    /**
     * Tries the cached token first. If it is missing, runs PermissionCheck once and reads the
     * token again only when the check returns 0. Any other result returns null, and the second
     * read may also return null.
     */
    private String fetchAuthToken() {
        String token = HttpClient.getAuthToken();
        if (token == null) {
            BDSDKLog.e("requestData", " get authtoken failed");
            int result = PermissionCheck.permissionCheck();

            if (0 != result) {
                BDSDKLog.e("requestData", "try permissionCheck result is: "
                        + result);
                return null;
            } else {
                token = HttpClient.getAuthToken();
            }
        }

        return token;
    }
}
