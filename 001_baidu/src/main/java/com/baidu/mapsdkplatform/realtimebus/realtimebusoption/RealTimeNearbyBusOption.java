/*
 * Holds the city id and coordinate for a nearby-bus query, with chaining setters that return this
 * and getters that return the stored values; cityID reads 0 and latLng reads null until set.
 */
package com.baidu.mapsdkplatform.realtimebus.realtimebusoption;

import com.baidu.mapapi.model.LatLng;

/**
 * 实时公交获取附近公交参数类
 */
public class RealTimeNearbyBusOption {
    private int cityID;
    private LatLng latLng;

    /**
     * 设置地理坐标
     *
     * @param latLng 地理坐标
     * @return RealTimeNearbyBusOption对象
     */
    public RealTimeNearbyBusOption setLatLng(LatLng latLng) {
        this.latLng = latLng;
        return this;
    }

    /**
     * 设置城市id
     *
     * @param cityID 城市id
     * @return RealTimeNearbyBusOption对象
     */
    public RealTimeNearbyBusOption setCityID(int cityID) {
        this.cityID = cityID;
        return this;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public int getCityID() {
        return cityID;
    }
}
