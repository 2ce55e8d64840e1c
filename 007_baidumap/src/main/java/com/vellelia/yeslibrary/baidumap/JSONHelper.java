package com.vellelia.yeslibrary.baidumap;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.PlanNode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mapapi.routeplanutil.RoutePlan;

/**
 * Converts between the script's JSON values and the map SDK's points, nodes and results. A point
 * is an object with "latitude" and "longitude".
 */
public class JSONHelper {

    public static LatLng json2Latlng(JSONObject json) throws JSONException {
        return new LatLng(json.getDouble("latitude"), json.getDouble("longitude"));
    }

    public static JSONObject latlng2Json(LatLng point) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("latitude", point.latitude);
        json.put("longitude", point.longitude);
        return json;
    }

    /** A node at the point, or, without "latitude", the place "name" in "city". */
    public static PlanNode json2PlanNode(JSONObject json) throws JSONException {
        if (json.has("latitude")) {
            return PlanNode.withLocation(json2Latlng(json));
        }
        return PlanNode.withCityNameAndPlaceName(json.optString("city", ""), json.getString("name"));
    }

    /** The place's point and "address"; null when the geocoder found none. */
    public static JSONObject GeoCodeResult2Json(GeoCodeResult result) throws JSONException {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getLocation() == null) {
            return null;
        }
        JSONObject json = latlng2Json(result.getLocation());
        json.put("address", result.getAddress());
        return json;
    }

    /** The point asked about, its "address", "city", "district", and the "pois" around it. */
    public static JSONObject reverseGeoCodeResult2Json(ReverseGeoCodeResult result) throws JSONException {
        JSONObject json = latlng2Json(result.getLocation());
        json.put("address", result.getAddress());
        json.put("city", result.getCity());
        json.put("district", result.getDistrict());
        JSONArray pois = new JSONArray();
        for (PoiInfo info : result.getPoiList()) {
            JSONObject poi = latlng2Json(info.location);
            poi.put("name", info.name);
            poi.put("uid", info.uid);
            poi.put("address", info.address);
            pois.put(poi);
        }
        json.put("pois", pois);
        return json;
    }

    /** The line's "distance" (m), "duration" (s), "points" and "steps" (instructions, distance, duration). */
    public static JSONObject routeLine2Json(RouteLine line) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("distance", line.getDistance());
        json.put("duration", line.getDuration());
        JSONArray points = new JSONArray();
        for (LatLng point : RoutePlan.points(line)) {
            points.put(latlng2Json(point));
        }
        json.put("points", points);
        JSONArray steps = new JSONArray();
        for (RouteStep step : line.getAllStep()) {
            JSONObject s = new JSONObject();
            s.put("instructions", step.getInstructions());
            s.put("distance", step.getDistance());
            s.put("duration", step.getDuration());
            steps.put(s);
        }
        json.put("steps", steps);
        return json;
    }
}
