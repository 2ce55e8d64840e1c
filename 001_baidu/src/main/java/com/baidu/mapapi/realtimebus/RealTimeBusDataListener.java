package com.baidu.mapapi.realtimebus;

import com.baidu.mapapi.realtimebus.nearbybus.RealTimeNearbyBusResult;
import com.baidu.mapapi.realtimebus.stationbus.RealTimeBusStationInfoListResult;
import com.baidu.mapapi.realtimebus.uidlinebus.RealTimeBusLineResult;

/**
 * Receives real-time bus results on the main thread.
 */
public interface RealTimeBusDataListener {

    void onGetRealTimeNearbyBusDataListener(RealTimeNearbyBusResult realTimeNearbyBusResult);

    void onGetRealTimeBusLineDataListener(RealTimeBusLineResult realTimeBusLineResult);

    void onGetRealTimeBusStationDataListener(RealTimeBusStationInfoListResult realTimeBusStationInfoListResult);

    /** The position was not updated for more than 5 minutes, so the repeats send nothing. */
    void onGetLocationTimeOut();
}
