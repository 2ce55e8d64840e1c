/*
 * Forwards each start, stop, listener and location call to one RealTimeBusDataProducer that this
 * client owns. Null arguments are rejected first: each method logs an error and returns without
 * throwing. The producer holds all request state, so setListener must come before any start call.
 * updateLocation changes the coordinates that later timed refreshes send.
 */
package com.baidu.mapsdkplatform.realtimebus.request;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.realtimebus.RealTimeBusDataListener;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeBusLineOption;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeBusStationOption;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeNearbyBusOption;
import com.baidu.mapsdkplatform.realtimebus.util.BDSDKLog;

/**
 * 实时公交对外聚合类，用于实时公交查询的具体封装
 */
public class RealTimeBusClient {

    private static final String TAG = RealTimeBusClient.class.getSimpleName();

    /**
     * Created once per client and never replaced, so all three query types share its listener,
     * timers and last-request time.
     */
    private final RealTimeBusDataProducer dataProducer = new RealTimeBusDataProducer();

    /**
     * 周边实时公交查询方法
     */
    public void startNearbyBus(RealTimeNearbyBusOption realTimeNearbyBusOption) {
        // A null option is only logged; no exception reaches the caller, and any refresh already
        // running for this kind keeps going.
        if(null == realTimeNearbyBusOption) {
            BDSDKLog.e(TAG, "BDMapSDKException: realTimeNearbyBusOption can not be null");
            return;
        }
        dataProducer.requestNearbyBus(realTimeNearbyBusOption);
    }

    /**
     * 周边实时公交查询停止方法
     */
    public void stopNearbyBus() {
        // Cancels only the pending timed refresh; nothing here cancels a request already handed to
        // the request manager.
        dataProducer.stopNearbyThread();
    }

    /**
     * 制定公交名称实时公交查询方法
     */
    public void startBusLine(RealTimeBusLineOption realTimeBusLineOption) {
        if (null == realTimeBusLineOption) {
            BDSDKLog.e(TAG, "BDMapSDKException: realTimeBusLineOption can not be null");
            return;
        }
        dataProducer.requestBusLine(realTimeBusLineOption);
    }

    /**
     * 制定公交名称实时公交查询停止方法
     */
    public void stopBusLine() {
        dataProducer.stopLineThread();
    }

    /**
     * 公交站点实时公交查询方法
     */
    public void startBusStation(RealTimeBusStationOption realTimeBusStationOption) {
        if (null == realTimeBusStationOption) {
            BDSDKLog.e(TAG, "BDMapSDKException: realTimeStationSearch can not be null");
            return;
        }
        dataProducer.requestBusStation(realTimeBusStationOption);
    }
    /**
     * 公交站点实时公交查询停止方法
     */
    public void stopBusStation() {
        dataProducer.stopStationThread();
    }

    /**
     * 设置结果回调监听
     */
    public void setListener(RealTimeBusDataListener realTimeBusDataListener) {
        // Rejecting null here keeps the producer's listener from being cleared, so a listener set
        // earlier stays in place.
        if (null == realTimeBusDataListener) {
            BDSDKLog.e(TAG, "BDMapSDKException: listener can not be null");
            return;
        }
        dataProducer.setListener(realTimeBusDataListener);
    }

    /**
     * 地址更新，更新定位请求参数
     * 均为调用相应方法传入更新的经纬度
     */
    public void updateLocation(LatLng latLng) {
        if (null == latLng) {
            BDSDKLog.e(TAG, "BDMapSDKException: upDateLocation latLng can not be null");
            return;
        }
        dataProducer.updateLocation(latLng);
    }

}
