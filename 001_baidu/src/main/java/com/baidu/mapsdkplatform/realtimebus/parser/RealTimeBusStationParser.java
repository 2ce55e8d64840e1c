/*
 * Turns the JSON reply of a real-time station arrival request into a
 * RealTimeBusStationInfoListResult. parse handles empty input and the SDK_InnerError block, then
 * defers to the inherited parseSearchResult, and only after that calls parseStationList on
 * bsd.content. Each station entry passes through parseLines, parseDirections and parseVehicles in
 * turn. Every level skips non-object entries and attaches a child list only when it is non-empty.
 * A reply with no usable station ends as RESULT_NOT_FOUND.
 */
package com.baidu.mapsdkplatform.realtimebus.parser;

import android.text.TextUtils;

import com.baidu.mapapi.realtimebus.stationbus.RealTimeBusDirectionInfo;
import com.baidu.mapapi.realtimebus.stationbus.RealTimeBusStationInfo;
import com.baidu.mapapi.realtimebus.stationbus.RealTimeBusStationInfoListResult;
import com.baidu.mapapi.realtimebus.stationbus.RealTimeBusStationLineInfo;
import com.baidu.mapapi.realtimebus.stationbus.RealTimeBusStationVehicleInfo;
import com.baidu.mapsdkplatform.realtimebus.base.SearchParser;
import com.baidu.mapsdkplatform.realtimebus.base.SearchResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：实时公交-报站请求解析类，目前的解析方式全部使用原生解析
 */
public class RealTimeBusStationParser extends SearchParser {

    @Override
    public SearchResult parse(String json) {
        // Created first so every return path hands back this one instance, with only its error
        // field set on failures.
        RealTimeBusStationInfoListResult realTimeBusStationInfoList = new RealTimeBusStationInfoListResult();
        // TextUtils.isEmpty treats null and "" alike, so neither reaches the JSON parser.
        if (TextUtils.isEmpty(json)) {
            realTimeBusStationInfoList.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return realTimeBusStationInfoList;
        }
        try {

            // Unparseable text throws here and is converted to RESULT_NOT_FOUND by the catch
            // below.
            JSONObject responseResult = new JSONObject(json);
            if (responseResult.has("SDK_InnerError")) {
                // A non-object SDK_InnerError value makes optJSONObject return null; the following
                // has call then throws NullPointerException, which the catch also maps to
                // RESULT_NOT_FOUND.
                JSONObject jsonError = responseResult.optJSONObject("SDK_InnerError");
                // Checked before httpStateError, so PERMISSION_UNFINISHED wins when both keys are
                // present.
                if (jsonError.has("PermissionCheckError")) {
                    realTimeBusStationInfoList.error = SearchResult.ERRORNO.PERMISSION_UNFINISHED;
                    return realTimeBusStationInfoList;
                }
                if (jsonError.has("httpStateError")) {
                    String httpStateError = jsonError.optString("httpStateError");
                    // Any string other than the two exact values, including an empty one, falls
                    // through to SEARCH_SERVER_INTERNAL_ERROR.
                    if (httpStateError.equals("NETWORK_ERROR")) {
                        realTimeBusStationInfoList.error = SearchResult.ERRORNO.NETWORK_ERROR;
                    } else if (httpStateError.equals("REQUEST_ERROR")) {
                        realTimeBusStationInfoList.error = SearchResult.ERRORNO.REQUEST_ERROR;
                    } else {
                        realTimeBusStationInfoList.error = SearchResult.ERRORNO.SEARCH_SERVER_INTERNAL_ERROR;
                    }
                    return realTimeBusStationInfoList;
                }
            }
        } catch (Exception ex) {
            realTimeBusStationInfoList.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return realTimeBusStationInfoList;
        }
        // A true return from the inherited parseSearchResult ends parsing with the result as that
        // call left it.
        if (parseSearchResult(json, realTimeBusStationInfoList, false)) {
            return realTimeBusStationInfoList;
        }
        // 使用原生解析
        if (parseStationList(json, realTimeBusStationInfoList)) {
            return realTimeBusStationInfoList;
        }
        // Covers a missing result or bsd object, an absent or empty content array, and a content
        // array with no object entries.
        realTimeBusStationInfoList.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        return realTimeBusStationInfoList;
    }

    /**
     * 位置周边报站请求
     * @param json json 数据
     * @param realTimeBusStationInfoList 报站时刻表信息里列表
     * @return true表示解析服务器数据成功
     */
    private boolean parseStationList(String json, RealTimeBusStationInfoListResult realTimeBusStationInfoList ) {
        // Repeats the emptiness check so the method does not depend on parse having done it.
        if (json == null || "".equals(json)) {
            return false;
        }

        JSONObject responseResult;
        try {
            responseResult = new JSONObject(json);
        } catch (JSONException e) {
            // Cannot trigger from parse, which already parsed this string; bad JSON here surfaces
            // as an unchecked RuntimeException.
            throw new RuntimeException(e);
        }


        // Only the presence of result is checked and none of its fields are read, but without it
        // the reply is rejected.
        JSONObject jsonRst = responseResult.optJSONObject("result");
        JSONObject jsonBsd = responseResult.optJSONObject("bsd");

        if (jsonRst == null || jsonBsd == null) {
            return false;
        }

        JSONArray jsonContentArray = jsonBsd.optJSONArray("content");

        // An absent or empty content array skips the loop and reaches the final false return.
        if (jsonContentArray != null && jsonContentArray.length() > 0) {

            ArrayList<RealTimeBusStationInfo> realTimeBusStationInfos = new ArrayList<>();

            for (int i = 0; i < jsonContentArray.length(); i++) {

                // Non-object elements are skipped rather than added as empty stations.
                JSONObject stationInfoJsonObject = jsonContentArray.optJSONObject(i);
                if (null == stationInfoJsonObject) {
                    continue;
                }
                // The three counters below come from optInt, so an absent key yields 0;
                // is_fpstation is passed on as an int rather than a boolean.
                RealTimeBusStationInfo realTimeBusStationInfo = new RealTimeBusStationInfo();

                //设置线路数目
                realTimeBusStationInfo.setRtBusLineNum(stationInfoJsonObject.optInt("rtbus_line_num"));
                //设置更新时间间隔
                realTimeBusStationInfo.setRtBusUpdateInterval(stationInfoJsonObject.optInt("rtbus_update_interval"));
                //设置是否始发站
                realTimeBusStationInfo.setIsFPStation(stationInfoJsonObject.optInt("is_fpstation"));

                JSONArray linesJsonArray = stationInfoJsonObject.optJSONArray("lines");
                // The line list is attached only if at least one line parsed, but the station
                // itself is added either way.
                if (null != linesJsonArray) {
                    ArrayList<RealTimeBusStationLineInfo> realTimeBusStationLineInfos = parseLines(linesJsonArray);
                    if (realTimeBusStationLineInfos.size() > 0) {
                        realTimeBusStationInfo.setRealTimeBusStationLineInfo(realTimeBusStationLineInfos);
                    }
                }
                realTimeBusStationInfos.add(realTimeBusStationInfo);
            }

            // Only reached empty when every content element was skipped; for example, content
            // [null, 5] gives an empty list and a false return.
            if (realTimeBusStationInfos.size() <= 0) {
                return false;
            }
            realTimeBusStationInfoList.setRealTimeBusStationInfo(realTimeBusStationInfos);
            // NO_ERROR is set only here, after the station list has been stored on the result.
            realTimeBusStationInfoList.error = SearchResult.ERRORNO.NO_ERROR;
            return true;
        }
        return false;
    }

    /**
     * 解析公交站线路数据
     * @param linesJsonArray 线路数据
     * @return 返回解析线路后的线路信息列表
     */
    private ArrayList<RealTimeBusStationLineInfo> parseLines(JSONArray linesJsonArray) {
        ArrayList<RealTimeBusStationLineInfo> realTimeBusStationLineInfos = new ArrayList<>();
        for( int i = 0 ; i < linesJsonArray.length() ; i++) {
            // Non-object line entries are dropped, so the returned list may be shorter than the
            // array.
            JSONObject lineJsonObject = linesJsonArray.optJSONObject(i);
            if (null == lineJsonObject) {
                continue;
            }
            RealTimeBusStationLineInfo realTimeBusStationLineInfo = new RealTimeBusStationLineInfo();

            realTimeBusStationLineInfo.setLineName(lineJsonObject.optString("name"));

            JSONArray jsonArray = lineJsonObject.optJSONArray("direction");
            if(null != jsonArray) {
                ArrayList<RealTimeBusDirectionInfo> realTimeBusDirectionInfos = parseDirections(jsonArray);
                // An empty direction list is not set, so a line with direction [] looks the same
                // as one with no direction key.
                if (realTimeBusDirectionInfos.size() > 0) {
                    realTimeBusStationLineInfo.setBusDirectionInfo(realTimeBusDirectionInfos);
                }
            }
            realTimeBusStationLineInfos.add(realTimeBusStationLineInfo);
        }
        return realTimeBusStationLineInfos;
    }

    /**
     * 解析公交方向
     * @param jsonArray 方向数据
     * @return 返回解析的公交方向数据
     */
    private ArrayList<RealTimeBusDirectionInfo> parseDirections(JSONArray jsonArray) {
        ArrayList<RealTimeBusDirectionInfo> realTimeBusDirectionInfos = new ArrayList<>();
        for (int j = 0 ; j < jsonArray.length() ; j++) {
            JSONObject directionJson = jsonArray.optJSONObject(j);
            if (null == directionJson) {
                continue;
            }
            RealTimeBusDirectionInfo realTimeBusDirectionInfo = new RealTimeBusDirectionInfo();

            realTimeBusDirectionInfo.setDirectionName(directionJson.optString("name"));
            realTimeBusDirectionInfo.setEndTime(directionJson.optString("end_time"));
            realTimeBusDirectionInfo.setStartTime(directionJson.optString("start_time"));
            realTimeBusDirectionInfo.setHeadway(directionJson.optString("headway"));
            realTimeBusDirectionInfo.setLineUid(directionJson.optString("line_uid"));
            // station_uid is read per direction, tying each direction to the station it was
            // reported for.
            realTimeBusDirectionInfo.setStationUid(directionJson.optString("station_uid"));
            realTimeBusDirectionInfo.setRtBusStatus(directionJson.optInt("rtbus_status"));
            realTimeBusDirectionInfo.setNextArrRange(directionJson.optString("next_arr_range"));

            JSONArray rtBusJsonArray = directionJson.optJSONArray("rtbus_infos");
            if (null != rtBusJsonArray) {
                ArrayList<RealTimeBusStationVehicleInfo> realTimeBusInfos = parseVehicles(rtBusJsonArray);
                // Empty vehicle lists are not set, so rtbus_infos [] and a missing rtbus_infos key
                // produce the same direction object.
                if (realTimeBusInfos.size() > 0) {
                    realTimeBusDirectionInfo.setRealTimeBusInfo(realTimeBusInfos);
                }
            }
            realTimeBusDirectionInfos.add(realTimeBusDirectionInfo);
        }
        return realTimeBusDirectionInfos;
    }

    /**
     * 解析公交车辆信息
     * @param rtBusJsonArray 车辆信息
     * @return 解析车辆信息后车辆信息列表
     */
    private ArrayList<RealTimeBusStationVehicleInfo> parseVehicles(JSONArray rtBusJsonArray) {
        ArrayList<RealTimeBusStationVehicleInfo> realTimeBusInfos = new ArrayList<>();

        for (int k = 0; k < rtBusJsonArray.length() ; k++) {
            JSONObject rtBusJsonObject = rtBusJsonArray.optJSONObject(k);
            if (null == rtBusJsonObject) {
                continue;
            }

            // Only four integer fields are read per vehicle; each defaults to 0 through optInt
            // when absent or non-numeric.
            RealTimeBusStationVehicleInfo  realTimeBusInfo = new RealTimeBusStationVehicleInfo();
            realTimeBusInfo.setRemainTime(rtBusJsonObject.optInt("remain_time"));
            realTimeBusInfo.setRemainDis(rtBusJsonObject.optInt("remain_dis"));
            realTimeBusInfo.setRemainStops(rtBusJsonObject.optInt("remain_stops"));
            realTimeBusInfo.setArriveStatus(rtBusJsonObject.optInt("arrive_status"));

            realTimeBusInfos.add(realTimeBusInfo);
        }
        return realTimeBusInfos;
    }
}
