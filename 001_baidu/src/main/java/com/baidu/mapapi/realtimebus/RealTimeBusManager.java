/*
 * Exposes real-time bus features through one shared object. Nearby-bus, bus-line and station
 * searches are started and stopped on a single RealTimeBusClient. The listener passed to
 * registerRealTimeBusListener is handed to that same client. Boarding and alighting alerts go
 * through the OnBusMonitor and OffBusMonitor singletons. Positions enter through updateLocation,
 * which passes them to the client and to both monitors. Each search start call has a matching
 * destroy call, and each subscription register call has a matching unregister call.
 */
package com.baidu.mapapi.realtimebus;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapsdkplatform.realtimebus.remind.OffBusMonitor;
import com.baidu.mapsdkplatform.realtimebus.remind.OnBusMonitor;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeBusLineOption;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeBusStationOption;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeBusSubscribeOption;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeNearbyBusOption;
import com.baidu.mapsdkplatform.realtimebus.request.RealTimeBusClient;
import com.baidu.mapsdkplatform.realtimebus.util.BDSDKLog;

public class RealTimeBusManager {

    /**
     * Tag for BDSDKLog messages; getSimpleName gives the class name without its package.
     */
    private static final String LOG_TAG = RealTimeBusManager.class.getSimpleName();

    /**
     * Created once in the private constructor and not reassigned in this class. Every search
     * method forwards to it after a null guard.
     */
    private RealTimeBusClient implementation;

    private RealTimeBusManager() {
        implementation = new RealTimeBusClient();
    }

    /**
     * Holder idiom: the JVM initialises INSTANCE when getInstance first touches this class.
     * Creation is therefore lazy and happens once, even if several threads make the first call at
     * the same time.
     */
    private static class InstanceHolder {
        private static RealTimeBusManager INSTANCE = new RealTimeBusManager();
    }

    public static RealTimeBusManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * @Title: realTimeNearbyBusSearch
     * @Description: 发起周边公交信息检索请求
     * @param:  option实时公交检索参数
     * @return: void
     */
    public void realTimeNearbyBusSearch(RealTimeNearbyBusOption  realTimeNearbyBusOption) {
        // This guard is shared by all forwarding methods: with no client, the call is logged at
        // debug level and does nothing.
        if (null == implementation) {
            BDSDKLog.d(LOG_TAG, "realTimeNearbyBusSearch  RealTimeBusManagerImpl is null");
            return;
        }
        // The option is passed on as given, with no null check at this level.
        implementation.startNearbyBus(realTimeNearbyBusOption);
    }

    /**
     * @Title: destroyRealTimeNearbyBus
     * @Description: 销毁周边公交检索
     * @param: 无
     * @return: void
     */
    public void destroyRealTimeNearbyBus() {
        if (null == implementation) {
            BDSDKLog.d(LOG_TAG, "destroyRealTimeNearbyBus RealTimeBusManagerImpl is null");
            return;
        }
        implementation.stopNearbyBus();
    }

    /**
     * @Title: realTimeBusLineSearch
     * @Description: 发起公交路线检索请求
     * @param: option实时公交检索参数
     * @return: void
     */
    public void realTimeBusLineSearch(RealTimeBusLineOption realTimeBusLineOption) {
        if (null == implementation) {
            BDSDKLog.d(LOG_TAG, "realTimeBusLineSearch  RealTimeBusManagerImpl is null");
            return;
        }
        implementation.startBusLine(realTimeBusLineOption);
    }

    /**
     * @Title: destroyRealTimeBusLine
     * @Description: 销毁公交路线检索
     * @param: 无
     * @return: void
     */
    public void destroyRealTimeBusLine() {
        if (null == implementation) {
            BDSDKLog.d(LOG_TAG, "destroyRealTimeBusLine RealTimeBusManagerImpl is null");
            return;
        }
        implementation.stopBusLine();
    }

    /**
     * @Title: realTimeStationSearch
     * @Description:发起公交站点内所有线路实时位置信息的检索请求
     * @param: option公交站点内所有线路实时位置信息的检索请求参数
     * @return: void
     */
    public void realTimeStationSearch(RealTimeBusStationOption realTimeBusStationOption) {
        if (null == implementation) {
            BDSDKLog.d(LOG_TAG, "realTimeStationSearch RealTimeBusManagerImpl is null");
            return;
        }
        implementation.startBusStation(realTimeBusStationOption);
    }

    /**
     * @Title: destroyRealTimeBusStation
     * @Description: 销毁站点内所有公交线路以及实时位置信息
     * @param: 无
     * @return: void
     */
    public void destroyRealTimeBusStation() {
        if (null == implementation) {
            BDSDKLog.d(LOG_TAG, "destroyRealTimeBusStation RealTimeBusManagerImpl is null");
            return;
        }
        implementation.stopBusStation();
    }

    /**
     * @Title: registerRealTimeBusListener
     * @Description: 注册监听
     * @param: RealTimeBusDataListener 接口 ，用来获取实时公交检索返回结果
     * @return: void
     */
    public void registerRealTimeBusListener(RealTimeBusDataListener realTimeBusDataListener) {
        if (null == implementation) {
            BDSDKLog.d(LOG_TAG, "registerRealTimeBusListener RealTimeBusManagerImpl is null");
            return;
        }
        // A null listener is skipped and setListener is never called with null, so this method
        // cannot clear a listener that is already set.
        if (null != realTimeBusDataListener) {
            implementation.setListener(realTimeBusDataListener);
        }
    }

    public void updateLocation(LatLng location) {
        if (null == implementation) {
            BDSDKLog.d(LOG_TAG, "upDateLocation RealTimeBusManagerImpl is null");
            return;
        }
        // A null location is logged and dropped before any of the three receivers below sees it.
        if (location == null) {
            BDSDKLog.d(LOG_TAG, "subscriber Location is null");
            return;
        }
        // Order is the search client first, then the boarding monitor, then the alighting monitor.
        // All three receive the same LatLng object.
        implementation.updateLocation(location);
        OnBusMonitor.getInstance().updateLocation(location);
        OffBusMonitor.getInstance().updateLocation(location);
    }

    /**
     * Copies the four targeting arguments into a fresh RealTimeBusSubscribeOption and returns what
     * OnBusMonitor.subscribe reports. Unlike the get-off variant, a null listener is not rejected
     * here but passed on to the monitor.
     */
    public boolean registerGetOnBusSubscription(Subscriber subscriber, int stationIndex, String busLineUid, int cityId, RealtimeBusNotifyListener realtimeBusNotifyListener) {
        RealTimeBusSubscribeOption realTimeBusSubscribeOption = new RealTimeBusSubscribeOption();
        realTimeBusSubscribeOption.setSubscriber(subscriber);
        realTimeBusSubscribeOption.setBusLineUid(busLineUid);
        realTimeBusSubscribeOption.setCityId(cityId);
        realTimeBusSubscribeOption.setStationIndex(stationIndex);
        boolean res = OnBusMonitor.getInstance().subscribe(realTimeBusSubscribeOption, realtimeBusNotifyListener);
        return res;
    }

    /**
     * Takes no option and acts on the OnBusMonitor singleton that every caller of this manager
     * shares.
     */
    public void unregisterGetOnBusSubscription() {
        OnBusMonitor.getInstance().unsubscribe();
    }

    public boolean registerGetOffBusSubscription(Subscriber subscriber, int stationIndex, String busLineUid, int cityId, RealtimeBusNotifyListener realtimeBusNotifyListener) {
        // Returns false for a null listener before any option is built or the monitor is touched.
        if (realtimeBusNotifyListener == null) {
            return false;
        }
        RealTimeBusSubscribeOption realTimeBusSubscribeOption = new RealTimeBusSubscribeOption();
        realTimeBusSubscribeOption.setSubscriber(subscriber);
        realTimeBusSubscribeOption.setBusLineUid(busLineUid);
        realTimeBusSubscribeOption.setCityId(cityId);
        realTimeBusSubscribeOption.setStationIndex(stationIndex);
        boolean res = OffBusMonitor.getInstance().subscribe(realTimeBusSubscribeOption, realtimeBusNotifyListener);
        return res;
    }

    public void unregisterGetOffBusSubscription() {
        OffBusMonitor.getInstance().unsubscribe();
    }
}
