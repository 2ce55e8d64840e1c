/*
 * Turns the JSON reply of a real-time nearby-bus query into a RealTimeNearbyBusResult. parse first
 * maps empty input and an SDK_InnerError block to error codes. It then gives the inherited
 * parseSearchResult a chance to claim the reply, and only after that walks rtbl.content. The walk
 * nests four levels: parseStations calls parseLines for each station, parseLines calls
 * parseDirections, and parseDirections calls parseVehicles, each building a fresh list and
 * skipping array entries that are not objects. A reply that none of these steps accepts ends as
 * RESULT_NOT_FOUND.
 */
package com.baidu.mapsdkplatform.realtimebus.parser;

import android.text.TextUtils;

import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.realtimebus.nearbybus.RealTimeNearbyBusDirectionInfo;
import com.baidu.mapapi.realtimebus.nearbybus.RealTimeNearbyBusLineInfo;
import com.baidu.mapapi.realtimebus.nearbybus.RealTimeNearbyBusResult;
import com.baidu.mapapi.realtimebus.nearbybus.RealTimeNearbyBusStationInfo;
import com.baidu.mapapi.realtimebus.nearbybus.RealTimeNearbyBusVehicleInfo;
import com.baidu.mapsdkplatform.realtimebus.base.SearchParser;
import com.baidu.mapsdkplatform.realtimebus.base.SearchResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：实时公交-位置周边查询请求解析类，目前的解析方式全部使用原生解析
 */
public class NearbyBusParser extends SearchParser {

    @Override
    public SearchResult parse(String json) {
        // The result object is created up front so every exit, the error ones included, returns
        // this same instance with only its error field set.
        RealTimeNearbyBusResult realTimeBusListResult = new RealTimeNearbyBusResult();
        // TextUtils.isEmpty covers both null and "", so no JSON parsing is attempted on either.
        if (TextUtils.isEmpty(json)) {
            realTimeBusListResult.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return realTimeBusListResult;
        }
        try {

            // A malformed string throws here and lands in the catch below, giving RESULT_NOT_FOUND
            // instead of propagating.
            JSONObject responseResult = new JSONObject(json);
            if (responseResult.has("SDK_InnerError")) {
                // If SDK_InnerError holds a non-object value, optJSONObject yields null and the
                // has call below throws NullPointerException, which the catch also turns into
                // RESULT_NOT_FOUND.
                JSONObject jsonError = responseResult.optJSONObject("SDK_InnerError");
                // Permission failure is checked before the HTTP state, so a block carrying both
                // keys reports PERMISSION_UNFINISHED.
                if (jsonError.has("PermissionCheckError")) {
                    realTimeBusListResult.error = SearchResult.ERRORNO.PERMISSION_UNFINISHED;
                    return realTimeBusListResult;
                }
                if (jsonError.has("httpStateError")) {
                    String httpStateError = jsonError.optString("httpStateError");
                    // Only the two exact strings are mapped; any other value, including the empty
                    // string optString gives for a non-string entry, becomes
                    // SEARCH_SERVER_INTERNAL_ERROR.
                    if (httpStateError.equals("NETWORK_ERROR")) {
                        realTimeBusListResult.error = SearchResult.ERRORNO.NETWORK_ERROR;
                    } else if (httpStateError.equals("REQUEST_ERROR")) {
                        realTimeBusListResult.error = SearchResult.ERRORNO.REQUEST_ERROR;
                    } else {
                        realTimeBusListResult.error = SearchResult.ERRORNO.SEARCH_SERVER_INTERNAL_ERROR;
                    }
                    return realTimeBusListResult;
                }
            }
        } catch (Exception ex) {
            realTimeBusListResult.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return realTimeBusListResult;
        }
        // When the inherited parseSearchResult returns true, the result is returned as it stands
        // and the nearby-bus walk is skipped.
        if (parseSearchResult(json, realTimeBusListResult, false)) {
            return realTimeBusListResult;
        }

        // 普通请求处理
        if (parseNearbyBusList(json, realTimeBusListResult)) {
            return realTimeBusListResult;
        }
        // Ends here when rtbl or rtbl.content is missing from the reply.
        realTimeBusListResult.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        return realTimeBusListResult;
    }

    /**
     * 设置位置附近公交车信息
     * @param json json 数据
     * @param realTimeBusListResult 位置附近公交车信息
     * @return true表示解析服务器数据成功
     */
    public boolean parseNearbyBusList(String json, RealTimeNearbyBusResult realTimeBusListResult ) {
        // This method is public, so it repeats the empty check for callers that do not go through
        // parse.
        if (json == null || "".equals(json)) {
            return false;
        }
        JSONObject responseResult;
        try {
            responseResult = new JSONObject(json);
        } catch (JSONException e) {
            // Inside parse this cannot fire because the same string was already parsed once; a
            // direct caller passing bad JSON gets an unchecked RuntimeException instead of a false
            // return.
            throw new RuntimeException(e);
        }

        JSONObject jsonRtbl = responseResult.optJSONObject("rtbl");
        if (null == jsonRtbl) {
            return false;
        }

        JSONObject jsonContent = jsonRtbl.optJSONObject("content");
        if (null == jsonContent) {
            return false;
        }

        JSONArray jsonArrayStations = jsonContent.optJSONArray("stations");

        // A missing or empty stations array leaves the station list unset but still counts as
        // success below, so an area with no stops yields NO_ERROR rather than RESULT_NOT_FOUND.
        if (null != jsonArrayStations && jsonArrayStations.length() > 0) {
            ArrayList<RealTimeNearbyBusStationInfo> realTimeNearByBusStations = parseStations(jsonArrayStations);

            realTimeBusListResult.setRealTimeNearByBusStationInfo(realTimeNearByBusStations);

        }

        // optInt returns 0 when the key is absent or not numeric, so a missing city_id or
        // recommend_update_interval is stored as 0.
        int cityId = jsonContent.optInt("city_id");
        int recommendUpdateInterval = jsonContent.optInt("recommend_update_interval");

        realTimeBusListResult.setCityID(cityId);
        realTimeBusListResult.setUpdateInterval(recommendUpdateInterval);
        // error is set only on this success path; the false returns above leave it for parse to
        // fill in.
        realTimeBusListResult.error = SearchResult.ERRORNO.NO_ERROR;

        return true;
    }

    /**
     * 解析公交站信息
     * @param jsonArrayStations 公交站信息数组
     * @return 公交站信息列表
     */
    private ArrayList<RealTimeNearbyBusStationInfo> parseStations(JSONArray jsonArrayStations) {
        ArrayList<RealTimeNearbyBusStationInfo> busStations = new ArrayList<>();
        for (int i = 0; i < jsonArrayStations.length() ; i++) {
            // Entries that are not JSON objects are skipped, so the list can be shorter than the
            // array; for example [ {...}, null, {...} ] yields two stations.
            JSONObject jsonObject = jsonArrayStations.optJSONObject(i);
            if (null == jsonObject) {
                continue;
            }

            RealTimeNearbyBusStationInfo busStation = new RealTimeNearbyBusStationInfo();

            busStation.setStationName(jsonObject.optString("name"));
            busStation.setDistance(jsonObject.optInt("dis"));

            // optDouble returns NaN for a missing or non-numeric coordinate, and that NaN is
            // passed on to the conversion unchanged.
            double pointX = jsonObject.optDouble("x");
            double pointY = jsonObject.optDouble("y");
            // GeoPoint takes y first and x second, and CoordUtil.mc2ll then converts it into the
            // LatLng stored on the station.
            GeoPoint geoPoint = new GeoPoint(pointY, pointX);
            LatLng latLng = CoordUtil.mc2ll(geoPoint);
            busStation.setLocation(latLng);
            busStation.setStationLabel(jsonObject.optString("station_label"));
            busStation.setUid(jsonObject.optString("uid"));

            JSONArray jsonLinesArray = jsonObject.optJSONArray("lines");
            // The setter is called only for a present, non-empty lines array; otherwise the
            // station is added without any line list.
            if (null != jsonLinesArray && jsonLinesArray.length() > 0) {
                ArrayList<RealTimeNearbyBusLineInfo> realTimeNearbyBusLines  = parseLines(jsonLinesArray);
                busStation.setRealTimeNearbyBusLineInfo(realTimeNearbyBusLines);
            }
            busStations.add(busStation);
        }
        return busStations;
    }

    /**
     * 解析公交线路
     * @param jsonLinesArray 公交线路数据
     * @return 公交线路数据列表
     */
    private ArrayList<RealTimeNearbyBusLineInfo> parseLines(JSONArray jsonLinesArray) {
        ArrayList<RealTimeNearbyBusLineInfo> nearbyBusLines = new ArrayList<>();
        for (int j = 0; j < jsonLinesArray.length(); j++) {
            // The line object is created before the null check, so a skipped entry simply discards
            // it.
            RealTimeNearbyBusLineInfo nearbyBusLine = new RealTimeNearbyBusLineInfo();
            JSONObject jsonLine = jsonLinesArray.optJSONObject(j);
            if (null == jsonLine) {
                continue;
            }

            nearbyBusLine.setLineName(jsonLine.optString("name"));

            JSONArray directionJsonArray = jsonLine.optJSONArray("direction");
            // Same non-empty rule as for stations: no directions, no setter call.
            if (null != directionJsonArray && directionJsonArray.length() > 0) {
                ArrayList<RealTimeNearbyBusDirectionInfo> realTimeNearbyBusDirectionInfos = parseDirections(directionJsonArray);
                nearbyBusLine.setRealTimeNearByBusDirectionInfo(realTimeNearbyBusDirectionInfos);
            }

            nearbyBusLines.add(nearbyBusLine);
        }

        return nearbyBusLines;

    }

    /**
     * 解析公交方向数据
     * @param directionJsonArray 公交方向json数据
     * @return 解析后的公交方向数据
     */
    private ArrayList<RealTimeNearbyBusDirectionInfo>  parseDirections(JSONArray directionJsonArray) {
        ArrayList<RealTimeNearbyBusDirectionInfo> realTimeNearbyBusDirectionInfos = new ArrayList<>();
        for (int k = 0; k < directionJsonArray.length(); k++) {
            RealTimeNearbyBusDirectionInfo direction = new RealTimeNearbyBusDirectionInfo();
            JSONObject directionJson = directionJsonArray.optJSONObject(k);
            if (null == directionJson) {
                continue;
            }
            direction.setDirectionName(directionJson.optString("name"));
            direction.setLineUid(directionJson.optString("line_uid"));
            // remain_stops is read per direction here, and each vehicle below also carries its own
            // remain_stops.
            direction.setRemainStops(directionJson.optInt("remain_stops"));
            direction.setStartTime(directionJson.optString("start_time"));
            direction.setEndTime(directionJson.optString("end_time"));
            direction.setHeadway(directionJson.optString("headway"));
            direction.setNextArrRange(directionJson.optString("next_arr_range"));
            direction.setRtBusStatus(directionJson.optInt("rtbus_status"));

            JSONArray rtBusInfoArray = directionJson.optJSONArray("rtbus_infos");
            // Only null is checked here, not length, so an empty rtbus_infos array still sets an
            // empty vehicle list on the direction.
            if (null != rtBusInfoArray) {

                ArrayList<RealTimeNearbyBusVehicleInfo> realTimeNearByBusVehicleArray = parseVehicles(rtBusInfoArray);
                direction.setRealTimeNearbyBusVehicleInfo(realTimeNearByBusVehicleArray);
            }

            realTimeNearbyBusDirectionInfos.add(direction);
        }
        return realTimeNearbyBusDirectionInfos;
    }

    /**
     * 解析车辆数据
     * @param rtBusInfoArray 车辆数据json数组
     * @return 车辆数据
     */
    private ArrayList<RealTimeNearbyBusVehicleInfo> parseVehicles(JSONArray rtBusInfoArray) {

        ArrayList<RealTimeNearbyBusVehicleInfo> realTimeNearByBusVehicleArray = new ArrayList<>();
        for( int n = 0 ; n < rtBusInfoArray.length() ; n++) {
            JSONObject rtBusJsonObject = rtBusInfoArray.optJSONObject(n);
            if (null == rtBusJsonObject) {
                continue;
            }
            RealTimeNearbyBusVehicleInfo nearByBusVehicleInfo = new RealTimeNearbyBusVehicleInfo();
            nearByBusVehicleInfo.setRemainTime(rtBusJsonObject.optInt("remain_time"));
            nearByBusVehicleInfo.setRemainDis(rtBusJsonObject.optInt("remain_dis"));
            nearByBusVehicleInfo.setRemainStops(rtBusJsonObject.optInt("remain_stops"));
            nearByBusVehicleInfo.setArriveStatus(rtBusJsonObject.optInt("arrive_status"));
            // vehicle_id is read with optLong, so ids beyond int range are kept; a missing id
            // becomes 0.
            nearByBusVehicleInfo.setVehicleId(rtBusJsonObject.optLong("vehicle_id"));

            realTimeNearByBusVehicleArray.add(nearByBusVehicleInfo);
        }
        return realTimeNearByBusVehicleArray;
    }
}
