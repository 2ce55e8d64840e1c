package com.baidu.platform.comapi.basestruct;

/**
 * A point given latitude first, then longitude. CoordUtil also uses it for Mercator coordinates,
 * holding y as the latitude and x as the longitude.
 */
public class GeoPoint {

    private final double latitude;
    private final double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
