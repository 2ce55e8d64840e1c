/*
 * Holds a list of station uids, a city id and a coordinate for a real-time bus station query. The
 * setters store their argument and return this for chaining, and the getters return the same
 * stored references.
 */
package com.baidu.mapsdkplatform.realtimebus.realtimebusoption;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * 实时公交站点参数类
 */
public class RealTimeBusStationOption {
    private List<String> stationUid;
    private int cityID;
    private LatLng latLng;

    /**
     * 设置站点uid
     *
     * @param stationUid 站点uid列表
     * @return RealTimeBusStationOption对象
     */
    public RealTimeBusStationOption setStationUid(List<String> stationUid) {
        // Keeps the caller's list reference, not a copy, so later changes to that list show
        // through getStationUid.
        this.stationUid = stationUid;
        return this;
    }

    /**
     * 设置城市id
     *
     * @param cityID 城市id
     * @return RealTimeBusStationOption对象
     */
    public RealTimeBusStationOption setCityID(int cityID) {
        this.cityID = cityID;
        return this;
    }

    /**
     * 设置地理坐标
     *
     * @param latLng 地理坐标
     * @return RealTimeBusStationOption对象
     */
    public RealTimeBusStationOption setLatLng(LatLng latLng) {
        this.latLng = latLng;
        return this;
    }

    public List<String> getStationUid() {
        return stationUid;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public int getCityID() {
        return cityID;
    }
}
