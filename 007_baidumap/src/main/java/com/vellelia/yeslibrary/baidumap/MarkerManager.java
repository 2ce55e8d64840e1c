package com.vellelia.yeslibrary.baidumap;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The markers and lines drawn on one map. Markers are kept by an Integer token and lines by an
 * Integer id, each counted up from 1; it also keeps the current marker's token and the last
 * tapped POI.
 */
public class MarkerManager {

    private final BaiduMap baiduMap;
    private final java.util.Map<Integer, Marker> markers = new HashMap<>();
    private final java.util.Map<Integer, Overlay> lines = new HashMap<>();
    private int nextToken = 1;
    private int nextLineId = 1;
    private Object currentMarkerToken;
    private MapPoi currentPoi;

    public MarkerManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    /** Puts a marker at the point and returns its token. */
    public Object addPoint(LatLng point) {
        Marker marker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(point));
        Integer token = nextToken++;
        markers.put(token, marker);
        return token;
    }

    /**
     * Takes the token's marker off the map, and it is no longer the current one; an unknown token
     * changes nothing.
     */
    public void removePoint(Object token) {
        Marker marker = markers.remove(token);
        if (marker != null) {
            marker.remove();
            if (token.equals(currentMarkerToken)) {
                currentMarkerToken = null;
            }
        }
    }

    public Marker getMarker(Object token) {
        return markers.get(token);
    }

    public Object getCurrentMarkerToken() {
        return currentMarkerToken;
    }

    public void setCurrentMarkerToken(Object token) {
        currentMarkerToken = token;
    }

    public MapPoi getCurrentPoi() {
        return currentPoi;
    }

    public void setCurrentPoi(MapPoi poi) {
        currentPoi = poi;
    }

    /**
     * Draws a line through the points, each an object with "latitude" and "longitude", and
     * returns its id.
     */
    public int addLines(JSONArray points) throws JSONException {
        List<LatLng> list = new ArrayList<>();
        for (int i = 0; i < points.length(); i++) {
            list.add(JSONHelper.json2Latlng(points.getJSONObject(i)));
        }
        int id = nextLineId++;
        lines.put(id, baiduMap.addOverlay(new PolylineOptions().points(list)));
        return id;
    }

    /** Takes the line off the map; an unknown id changes nothing. */
    public void removeLines(int id) {
        Overlay line = lines.remove(id);
        if (line != null) {
            line.remove();
        }
    }
}
