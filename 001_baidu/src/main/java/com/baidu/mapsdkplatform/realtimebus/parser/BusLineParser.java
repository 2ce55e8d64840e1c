/*
 * Builds a RealTimeBusLineResult from the line search answer. Empty text, an inner error marker or
 * a nonzero status each end the parse early with an error already set. Otherwise the body under
 * bsl.content supplies the stations with their arriving vehicles, the route points, the line's own
 * fields and an optional pair line. Every x and y Mercator pair becomes a LatLng through toLatLng.
 * A body without content or with an empty stations array ends as RESULT_NOT_FOUND.
 */
package com.baidu.mapsdkplatform.realtimebus.parser;

import android.text.TextUtils;

import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.realtimebus.uidlinebus.RealTimeBusLinePairLineInfo;
import com.baidu.mapapi.realtimebus.uidlinebus.RealTimeBusLineResult;
import com.baidu.mapapi.realtimebus.uidlinebus.RealTimeBusLineStationInfo;
import com.baidu.mapapi.realtimebus.uidlinebus.RealTimeBusLineVehicleInfo;
import com.baidu.mapsdkplatform.realtimebus.base.SearchParser;
import com.baidu.mapsdkplatform.realtimebus.base.SearchResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：实时公交-线路查询请求解析类，目前的解析方式全部使用原生解析
 */
public class BusLineParser extends SearchParser {

    /**
     * Same decision order as the other parsers: empty input, SDK_InnerError markers,
     * parseSearchResult, then the native line parse.
     */
    @Override
    public SearchResult parse(String json) {
        RealTimeBusLineResult realTimeBusLineResult = new RealTimeBusLineResult();
        if (TextUtils.isEmpty(json)) {
            realTimeBusLineResult.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return realTimeBusLineResult;
        }
        if (parseInnerError(json, realTimeBusLineResult)) {
            return realTimeBusLineResult;
        }
        // needStatus is false, so an answer with no status, status_sp or result object is not an
        // error here and goes on to the body parse. The test's unknown uid "nope" ends as
        // RESULT_NOT_FOUND through one of these paths.
        if (parseSearchResult(json, realTimeBusLineResult, false)) {
            return realTimeBusLineResult;
        }
        if (parseBusLine(json, realTimeBusLineResult)) {
            return realTimeBusLineResult;
        }
        // Reached only when the status was 0 or absent but bsl.content or its stations were
        // missing or empty.
        realTimeBusLineResult.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        return realTimeBusLineResult;
    }

    /**
     * 设置公交线路信息
     * @return true表示解析服务器数据成功; "bsl" must hold a "content" object with stations
     */
    private boolean parseBusLine(String json, RealTimeBusLineResult realTimeBusLineResult) {
        JSONObject jsonBsl;
        try {
            // The same text already parsed in parseSearchResult, so the catch is not expected to
            // trigger here. A missing bsl gives null and is handled below.
            jsonBsl = new JSONObject(json).optJSONObject("bsl");
        } catch (Exception e) {
            return false;
        }
        JSONObject jsonContent = null == jsonBsl ? null : jsonBsl.optJSONObject("content");
        if (null == jsonContent) {
            return false;
        }
        JSONArray jsonStations = jsonContent.optJSONArray("stations");
        if (null == jsonStations || jsonStations.length() <= 0) {
            return false;
        }

        ArrayList<RealTimeBusLineStationInfo> stations = new ArrayList<>();
        // Null entries are skipped, so each later station moves down one index. The test reads
        // Market at index 3.
        for (int i = 0; i < jsonStations.length(); i++) {
            JSONObject jsonStation = jsonStations.optJSONObject(i);
            if (null == jsonStation) {
                continue;
            }
            RealTimeBusLineStationInfo station = new RealTimeBusLineStationInfo();
            station.setStationName(jsonStation.optString("name"));
            station.setUid(jsonStation.optString("uid"));
            station.setLocation(toLatLng(jsonStation));
            // optInt gives 0 when rtbus_status is absent or not a number.
            station.setRtBusStatus(jsonStation.optInt("rtbus_status"));
            JSONArray jsonVehicles = jsonStation.optJSONArray("rtbus_infos");
            // Without rtbus_infos, no vehicle list is set on this station.
            if (null != jsonVehicles) {
                station.setVehicleInfo(parseVehicles(jsonVehicles));
            }
            stations.add(station);
        }
        realTimeBusLineResult.setRealTimeBusLineStationInfo(stations);

        JSONArray jsonPoints = jsonContent.optJSONArray("points");
        // Points are optional; when they are absent setPoints is never called. l1east is expected
        // to carry 5 of them.
        if (null != jsonPoints) {
            ArrayList<LatLng> points = new ArrayList<>();
            for (int i = 0; i < jsonPoints.length(); i++) {
                JSONObject jsonPoint = jsonPoints.optJSONObject(i);
                if (null != jsonPoint) {
                    points.add(toLatLng(jsonPoint));
                }
            }
            realTimeBusLineResult.setPoints(points);
        }

        // Missing strings become empty and missing numbers become 0. nearest_station_idx stays a
        // string, for example "2" for a rider near Central Square on l1east.
        realTimeBusLineResult.setUid(jsonContent.optString("uid"));
        realTimeBusLineResult.setBusLineName(jsonContent.optString("name"));
        realTimeBusLineResult.setBusLineDirection(jsonContent.optString("direction"));
        realTimeBusLineResult.setStartTime(jsonContent.optString("start_time"));
        realTimeBusLineResult.setEndTime(jsonContent.optString("end_time"));
        realTimeBusLineResult.setHeadway(jsonContent.optString("headway"));
        realTimeBusLineResult.setTotalPrice(jsonContent.optInt("total_price"));
        realTimeBusLineResult.setBasicPrice(jsonContent.optInt("basic_price"));
        realTimeBusLineResult.setNearestStationIdx(jsonContent.optString("nearest_station_idx"));
        realTimeBusLineResult.setUpdateInterval(jsonContent.optInt("update_interval"));

        // Without pair_line, the pair line info is not set by this parser.
        JSONObject jsonPair = jsonContent.optJSONObject("pair_line");
        if (null != jsonPair) {
            RealTimeBusLinePairLineInfo pairLine = new RealTimeBusLinePairLineInfo();
            pairLine.setBusName(jsonPair.optString("name"));
            pairLine.setUid(jsonPair.optString("uid"));
            pairLine.setStartTime(jsonPair.optString("start_time"));
            pairLine.setEndTime(jsonPair.optString("end_time"));
            pairLine.setPairLineDirection(jsonPair.optString("direction"));
            realTimeBusLineResult.setRealTimeBusLinePairLineInfo(pairLine);
        }
        // Success is marked only after the whole body has been read.
        realTimeBusLineResult.error = SearchResult.ERRORNO.NO_ERROR;
        return true;
    }

    /**
     * 解析到站车辆信息
     */
    private ArrayList<RealTimeBusLineVehicleInfo> parseVehicles(JSONArray jsonVehicles) {
        // Vehicles keep their order in the answer; the test expects bus 102 then bus 101 at
        // Market, with 1 and 2 stops left.
        ArrayList<RealTimeBusLineVehicleInfo> vehicles = new ArrayList<>();
        for (int i = 0; i < jsonVehicles.length(); i++) {
            JSONObject jsonVehicle = jsonVehicles.optJSONObject(i);
            if (null == jsonVehicle) {
                continue;
            }
            RealTimeBusLineVehicleInfo vehicle = new RealTimeBusLineVehicleInfo();
            vehicle.setRemainTip(jsonVehicle.optString("remain_tip"));
            vehicle.setRemainTime(jsonVehicle.optInt("remain_time"));
            vehicle.setRemainDistance(jsonVehicle.optInt("remain_dis"));
            vehicle.setRemainStop(jsonVehicle.optInt("remain_stops"));
            vehicle.setLocation(toLatLng(jsonVehicle));
            // optLong gives 0 when vehicle_id is missing.
            vehicle.setVehicleId(jsonVehicle.optLong("vehicle_id"));
            vehicles.add(vehicle);
        }
        return vehicles;
    }

    /**
     * x and y are Mercator values; GeoPoint takes y first.
     */
    private LatLng toLatLng(JSONObject jsonObject) {
        // A missing x or y gives NaN from optDouble, which is passed to the conversion as is. The
        // test expects bus 102, half way from Central Square to Market, at longitude 120.015.
        return CoordUtil.mc2ll(new GeoPoint(jsonObject.optDouble("y"), jsonObject.optDouble("x")));
    }
}
