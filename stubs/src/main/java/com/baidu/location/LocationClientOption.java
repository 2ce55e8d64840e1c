package com.baidu.location;

/**
 * Stand-in for the location client's options: the scan span in milliseconds and whether the
 * GPS provider may be read.
 */
public class LocationClientOption {

    private int scanSpan;
    private boolean openGps = true;

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public boolean isOpenGps() {
        return openGps;
    }
}
