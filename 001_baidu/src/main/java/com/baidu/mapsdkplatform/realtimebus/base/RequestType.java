package com.baidu.mapsdkplatform.realtimebus.base;

/**
 * The kind of real-time bus request; it decides which endpoint a URL is sent to.
 */
public enum RequestType {
    REAL_TIME_BUS_LIST,
    REAL_TIME_BUS_LINE,
    REAL_TIME_BUS_STATION
}
