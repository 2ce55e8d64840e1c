/*
 * Turns the JSON reply of a nearby real-time bus query into a RealTimeNearbyBusResult. parse first
 * maps empty input, unparsable JSON and an SDK_InnerError block to error codes. It then tries the
 * inherited parseSearchResult and falls back to parseInto for an rtbl/content payload. parseInto
 * walks a four-level tree, stations to lines to directions to vehicles, with one helper per level;
 * each helper returns a fresh list that the caller attaches to its parent. Missing fields take the
 * org.json opt defaults: empty string, 0, or NaN for doubles, and a missing array leaves that
 * child list unset.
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyBusResultParser extends SearchParser {
    @Override
    public SearchResult parse(String json) {
        // Set true by whichever parser recognizes the payload; if it stays false, the result is
        // marked RESULT_NOT_FOUND at the end.
        boolean parsed;
        RealTimeNearbyBusResult realTimeNearbyBusResult = new RealTimeNearbyBusResult();
        // Null and "" both count as empty here, so no JSON parsing is attempted and the result
        // carries RESULT_NOT_FOUND.
        if (TextUtils.isEmpty(json)) {
            realTimeNearbyBusResult.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return realTimeNearbyBusResult;
        }
        try {
            // This try only screens for malformed JSON and SDK error markers; the parsed object is
            // not reused, because both parsers below read the raw string again.
            JSONObject responseResult = new JSONObject(json);
            // An SDK_InnerError object with neither key checked below is ignored, and parsing goes
            // on to the payload parsers.
            if (responseResult.has("SDK_InnerError")) {
                // If SDK_InnerError exists but is not an object, optJSONObject yields null and the
                // next line throws, which the catch below turns into RESULT_NOT_FOUND.
                JSONObject jsonError = responseResult.optJSONObject("SDK_InnerError");
                // Permission failure is checked before HTTP state, so a block holding both keys
                // reports PERMISSION_UNFINISHED.
                if (jsonError.has("PermissionCheckError")) {
                    realTimeNearbyBusResult.error = SearchResult.ERRORNO.PERMISSION_UNFINISHED;
                    return realTimeNearbyBusResult;
                } else if (jsonError.has("httpStateError")) {
                    String httpStateError = jsonError.optString("httpStateError");
                    if (httpStateError.equals("NETWORK_ERROR")) {
                        realTimeNearbyBusResult.error = SearchResult.ERRORNO.NETWORK_ERROR;
                    } else if (httpStateError.equals("REQUEST_ERROR")) {
                        realTimeNearbyBusResult.error = SearchResult.ERRORNO.REQUEST_ERROR;
                    } else {
                        realTimeNearbyBusResult.error = SearchResult.ERRORNO.SEARCH_SERVER_INTERNAL_ERROR;
                    }
                    return realTimeNearbyBusResult;
                }
            }
        } catch (Exception ex) {
            realTimeNearbyBusResult.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return realTimeNearbyBusResult;
        }
        // The shared format is tried first. parseInto runs only when parseSearchResult returns
        // false.
        parsed = parseSearchResult(json, realTimeNearbyBusResult, false);
        if (!parsed) {
            parsed = parseInto(json, realTimeNearbyBusResult);
        }
        if (!parsed) {
            // Reached when neither format matched, so the caller sees RESULT_NOT_FOUND rather than
            // an untouched error field.
            realTimeNearbyBusResult.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        return realTimeNearbyBusResult;
    }

    /**
     * Fills res from an object shaped like {"rtbl":{"content":{...}}} and returns true once
     * content is found, even with no stations; it returns false without touching res when rtbl or
     * content is absent. Stations are attached only for a non-empty array, so an empty one leaves
     * station info unset. city_id and recommend_update_interval become 0 when missing. A
     * JSONException is rethrown unchecked rather than reported as false.
     */
    public boolean parseInto(String json, RealTimeNearbyBusResult res) {
        if (json == null || "".equals(json)) {
            return false;
        }
        try {
            JSONObject result = new JSONObject(json);
            JSONObject rtblObj = result.optJSONObject("rtbl");
            if (null != rtblObj) {
                JSONObject contentObj = rtblObj.optJSONObject("content");
                if (null == contentObj) {
                    return false;
                }
                JSONArray stationsArray = contentObj.optJSONArray("stations");
                if (null != stationsArray && stationsArray.length() > 0) {
                    ArrayList<RealTimeNearbyBusStationInfo> stations = parseStations(stationsArray);
                    res.setRealTimeNearByBusStationInfo(stations);
                }
                int cityId = contentObj.optInt("city_id");
                int recommendUpdateInterval = contentObj.optInt("recommend_update_interval");
                res.setCityID(cityId);
                res.setUpdateInterval(recommendUpdateInterval);
                res.error = SearchResult.ERRORNO.NO_ERROR;
                return true;
            } else {
                return false;
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds one station per object entry, in array order, and skips entries that are not objects,
     * so the list can be shorter than the array. x and y are passed to GeoPoint with y first and
     * converted to LatLng by CoordUtil.mc2ll; a missing coordinate becomes NaN. Lines are attached
     * only when the station has a non-empty lines array.
     */
    private ArrayList<RealTimeNearbyBusStationInfo> parseStations(JSONArray stationsArray) {
        ArrayList<RealTimeNearbyBusStationInfo> stations = new ArrayList<>();
        for (int i = 0; i < stationsArray.length(); i++) {
            JSONObject stationObj = stationsArray.optJSONObject(i);
            if (null != stationObj) {
                RealTimeNearbyBusStationInfo station = new RealTimeNearbyBusStationInfo();
                station.setStationName(stationObj.optString("name"));
                station.setDistance(stationObj.optInt("dis"));
                double x = stationObj.optDouble("x");
                double y = stationObj.optDouble("y");
                GeoPoint geoPoint = new GeoPoint(y, x);
                LatLng llLoc = CoordUtil.mc2ll(geoPoint);
                station.setLocation(llLoc);
                station.setStationLabel(stationObj.optString("station_label"));
                station.setUid(stationObj.optString("uid"));
                JSONArray linesArray = stationObj.optJSONArray("lines");
                if (null != linesArray && linesArray.length() > 0) {
                    ArrayList<RealTimeNearbyBusLineInfo> lines = parseLines(linesArray);
                    station.setRealTimeNearbyBusLineInfo(lines);
                }
                stations.add(station);
            }
        }
        return stations;
    }

    private ArrayList<RealTimeNearbyBusLineInfo> parseLines(JSONArray linesArray) {
        ArrayList<RealTimeNearbyBusLineInfo> lines = new ArrayList<>();
        for (int i = 0; i < linesArray.length(); i++) {
            // Allocated before the null check, but added to the list only when the entry is an
            // object.
            RealTimeNearbyBusLineInfo lineInfo = new RealTimeNearbyBusLineInfo();
            JSONObject lineObj = linesArray.optJSONObject(i);
            if (null != lineObj) {
                lineInfo.setLineName(lineObj.optString("name"));
                JSONArray directionsArray = lineObj.optJSONArray("direction");
                if (null != directionsArray && directionsArray.length() > 0) {
                    ArrayList<RealTimeNearbyBusDirectionInfo> directions = parseDirections(directionsArray);
                    lineInfo.setRealTimeNearByBusDirectionInfo(directions);
                }
                lines.add(lineInfo);
            }
        }
        return lines;
    }

    private ArrayList<RealTimeNearbyBusDirectionInfo> parseDirections(JSONArray directionsArray) {
        ArrayList<RealTimeNearbyBusDirectionInfo> directions = new ArrayList<>();
        for (int i = 0; i < directionsArray.length(); i++) {
            RealTimeNearbyBusDirectionInfo directionInfo = new RealTimeNearbyBusDirectionInfo();
            JSONObject directionObj = directionsArray.optJSONObject(i);
            if (null != directionObj) {
                directionInfo.setDirectionName(directionObj.optString("name"));
                directionInfo.setLineUid(directionObj.optString("line_uid"));
                directionInfo.setRemainStops(directionObj.optInt("remain_stops"));
                directionInfo.setStartTime(directionObj.optString("start_time"));
                directionInfo.setEndTime(directionObj.optString("end_time"));
                directionInfo.setHeadway(directionObj.optString("headway"));
                directionInfo.setNextArrRange(directionObj.optString("next_arr_range"));
                directionInfo.setRtBusStatus(directionObj.optInt("rtbus_status"));
                JSONArray vehiclesArray = directionObj.optJSONArray("rtbus_infos");
                // Unlike the station and line levels, an empty rtbus_infos array is still
                // attached, giving an empty vehicle list rather than none.
                if (null != vehiclesArray) {
                    List<RealTimeNearbyBusVehicleInfo> vehicles = parseVehicles(vehiclesArray);
                    directionInfo.setRealTimeNearbyBusVehicleInfo(vehicles);
                }
                directions.add(directionInfo);
            }
        }
        return directions;
    }

    /**
     * Copies five fields per vehicle; a missing vehicle_id becomes 0, so several vehicles without
     * an id end up with the same id.
     */
    private ArrayList<RealTimeNearbyBusVehicleInfo> parseVehicles(JSONArray vehiclesArray) {
        ArrayList<RealTimeNearbyBusVehicleInfo> vehicles = new ArrayList<>();
        for (int i = 0; i < vehiclesArray.length(); i++) {
            JSONObject vehicleObj = vehiclesArray.optJSONObject(i);
            if (null != vehicleObj) {
                RealTimeNearbyBusVehicleInfo vehicleInfo = new RealTimeNearbyBusVehicleInfo();
                vehicleInfo.setRemainTime(vehicleObj.optInt("remain_time"));
                vehicleInfo.setRemainDis(vehicleObj.optInt("remain_dis"));
                vehicleInfo.setRemainStops(vehicleObj.optInt("remain_stops"));
                vehicleInfo.setArriveStatus(vehicleObj.optInt("arrive_status"));
                vehicleInfo.setVehicleId(vehicleObj.optLong("vehicle_id"));
                vehicles.add(vehicleInfo);
            }
        }
        return vehicles;
    }
}
