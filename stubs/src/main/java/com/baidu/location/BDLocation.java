package com.baidu.location;

/**
 * Stand-in for the location client's fix: position in degrees, accuracy radius in metres, the
 * time of the fix in ms and its type ({@link #TypeCriteriaException} when there is none).
 */
public class BDLocation {

    public static final int TypeCriteriaException = 62;

    private double latitude;
    private double longitude;
    private float radius;
    private long time;
    private int locType;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }
}
