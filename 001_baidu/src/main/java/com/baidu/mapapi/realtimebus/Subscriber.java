/*
 * Holds a subscriber's position together with the wall-clock time it was last set.
 */
package com.baidu.mapapi.realtimebus;

import com.baidu.mapapi.model.LatLng;

public class Subscriber {
    /**
     * 位置
     */
    private LatLng location;
    /**
     * 时间戳
     */
    private long timestamp;

    /**
     * Setting the location also stamps timestamp, so the two always change together.
     */
    public void setLocation(LatLng location) {
        this.location = location;
        this.timestamp = System.currentTimeMillis();
    }

    public LatLng getLocation() {
        return location;
    }

}
