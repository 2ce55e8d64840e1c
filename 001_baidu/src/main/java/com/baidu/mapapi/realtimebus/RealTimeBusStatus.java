package com.baidu.mapapi.realtimebus;

/**
 * 上下车提醒状态
 */
public enum RealTimeBusStatus {
    /**
     * 线路数据为空
     */
    DataError,
    /**
     * 站点索引超出线路
     */
    IndexError,
    /**
     * 站点无车辆
     */
    NoBus,
    /**
     * 无提醒
     */
    NoRemind,
    /**
     * 车辆一分钟内到站
     */
    ArriveAfterOneMinute,
    /**
     * 车辆距离一站
     */
    ArriveAfterOneStation,
    /**
     * 定位超时
     */
    LocationTimeOut,
    /**
     * 乘客在线路上
     */
    FitToBusLine,
    /**
     * 乘客偏离线路
     */
    DeviateBusLine,
    /**
     * 乘客已过目标站
     */
    OverStationIndex
}
