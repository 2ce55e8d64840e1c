package com.baidu.mapsdkplatform.comjni.tools;

import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * Stand-in for the native engine's distance tool: the ground distance in metres between two
 * Mercator points, by the haversine formula on the points' latitudes and longitudes.
 */
public class DistanceTool {

    private static final double EARTH_RADIUS = 6378137.0;

    public static double getDistance(Point p1, Point p2) {
        LatLng a = CoordUtil.mc2ll(new GeoPoint(p1.y, p1.x));
        LatLng b = CoordUtil.mc2ll(new GeoPoint(p2.y, p2.x));
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
