/*
 * Carries the subscriber, city id, bus line uid and optional station index used for a real-time
 * bus subscription. Unlike the query option classes, its setters return nothing, so each must be
 * called as a separate statement.
 */
package com.baidu.mapsdkplatform.realtimebus.realtimebusoption;

import com.baidu.mapapi.realtimebus.Subscriber;

/**
 * 实时公交订阅参数
 */
public class RealTimeBusSubscribeOption {
    private Subscriber subscriber;
    /**
     * Reads 0 until setCityId is called; subscriber and busLineUid read null until they are set.
     */
    private int cityId;
    private String busLineUid;

    // 不填默认为-1
    private int stationIndex = -1;

    public int getCityId() {
        return cityId;
    }

    /**
     * Returns -1 when setStationIndex was never called, because the field starts at -1 rather than
     * Java's default of 0.
     */
    public int getStationIndex() {
        return stationIndex;
    }

    public Subscriber getSubscriber() {
        return subscriber;
    }

    public String getBusLineUid() {
        return busLineUid;
    }

    /**
     * 设置公交线路uid
     *
     * @param uid 公交线路uid
     */
    public void setBusLineUid(String uid) {
        this.busLineUid = uid;
    }

    /**
     * 设置城市id
     *
     * @param id 城市id
     */
    public void setCityId(int id) {
        this.cityId = id;
    }

    /**
     * 设置订阅者
     *
     * @param subscriber 订阅者
     */
    public void setSubscriber(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    /**
     * 设置车辆位置和车站位置的索引，可缺省
     *
     * @param index 车辆位置和车站位置的索引
     */
    public void setStationIndex(int index) {
        this.stationIndex = index;
    }

}
