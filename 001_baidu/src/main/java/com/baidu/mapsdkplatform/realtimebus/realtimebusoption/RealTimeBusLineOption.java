/*
 * Holds the city id, line uid and coordinate for a real-time bus line query. Each setter stores
 * its argument and returns the same object so calls can be chained, and the getters hand the
 * stored values back unchanged.
 */
package com.baidu.mapsdkplatform.realtimebus.realtimebusoption;

import com.baidu.mapapi.model.LatLng;

/**
 * 实时公交线路参数类
 */
public class RealTimeBusLineOption {
    /**
     * Reads 0 until setCityID is called, and uid and latLng read null until they are set.
     */
    private int cityID;
    private String uid;
    private LatLng latLng;

    /**
     * 设置线路uid
     *
     * @param lineUid 线路Uid
     * @return RealTimeBusLineOption对象
     */
    public RealTimeBusLineOption setUid(String lineUid) {
        this.uid = lineUid;
        return this;
    }

    /**
     * 设置城市id
     *
     * @param cityID 城市id
     * @return RealTimeBusLineOption对象
     */
    public RealTimeBusLineOption setCityID(int cityID) {
        this.cityID = cityID;
        return this;
    }

    /**
     * 设置地理坐标
     *
     * @param latLng 地理坐标
     * @return RealTimeBusLineOption对象
     */
    public RealTimeBusLineOption setLatLng(LatLng latLng) {
        this.latLng = latLng;
        return this;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public int getCityID() {
        return cityID;
    }

    public String getUid() {
        return uid;
    }
}
