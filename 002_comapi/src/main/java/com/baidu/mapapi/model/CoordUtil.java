package com.baidu.mapapi.model;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * Converts between degrees and Mercator units with one spherical Mercator projection, so that
 * mc2ll undoes ll2mc. A Mercator GeoPoint holds y as its latitude and x as its longitude.
 */
public class CoordUtil {

    private static final double EARTH_RADIUS = 6378137.0;

    public static GeoPoint ll2mc(LatLng latLng) {
        Point point = ll2point(latLng);
        return new GeoPoint(point.y, point.x);
    }

    public static LatLng mc2ll(GeoPoint geoPoint) {
        double longitude = Math.toDegrees(geoPoint.getLongitude() / EARTH_RADIUS);
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp(geoPoint.getLatitude() / EARTH_RADIUS)) - Math.PI / 2);
        return new LatLng(latitude, longitude);
    }

    public static Point ll2point(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        double x = EARTH_RADIUS * Math.toRadians(latLng.longitude);
        double y = EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latLng.latitude) / 2));
        return new Point(x, y);
    }
}
