/*
 * Sends the three kinds of real-time bus query, caches each query option, and keeps each one
 * refreshing on the Handler of the thread that built this producer. A start call cancels that
 * kind's pending refresh, sends one request at once and stores the option. When a successful
 * result reports an update interval, onSearchResult posts a task that re-posts itself every period
 * and re-sends the cached option. All kinds share lastRequestTime, which start calls and
 * updateLocation reset; once it is over five minutes old, tasks report a location timeout instead
 * of requesting. Per-kind locks guard the cached options against updateLocation and the tasks.
 */
package com.baidu.mapsdkplatform.realtimebus.request;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.realtimebus.RealTimeBusDataListener;
import com.baidu.mapapi.realtimebus.nearbybus.RealTimeNearbyBusResult;
import com.baidu.mapapi.realtimebus.stationbus.RealTimeBusStationInfo;
import com.baidu.mapapi.realtimebus.stationbus.RealTimeBusStationInfoListResult;
import com.baidu.mapapi.realtimebus.uidlinebus.RealTimeBusLineResult;
import com.baidu.mapsdkplatform.realtimebus.base.SearchResult;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeBusLineOption;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeBusStationOption;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeNearbyBusOption;
import com.baidu.mapsdkplatform.realtimebus.util.BDSDKLog;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 实时公交数据请求类
 */
public class RealTimeBusDataProducer implements OnSearchResultListener {

    private static final String TAG = RealTimeBusDataProducer.class.getSimpleName();

    private RealTimeBusRequestManager requester;

    /**
     * Bound to the looper of the constructing thread, so every refresh task runs on that thread.
     */
    private final Handler handler = new Handler(Looper.myLooper());

    // 各类查询条件的锁
    protected final Lock nearbyLock = new ReentrantLock();
    protected final Lock lineLock = new ReentrantLock();
    protected final Lock stationLock = new ReentrantLock();

    // 数据更新时间间隔 毫秒
    private long nearbyInterval = 0;
    /**
     * Refresh periods in milliseconds, derived from the server's update interval plus two seconds;
     * zero until the first successful result of that kind.
     */
    private long lineInterval = 0;
    private long stationInterval = 0;

    // 是否需要投递定时任务
    private boolean nearbyPostPending = false;
    /**
     * Set only when a new task wrapper is created, so the first successful result posts it once;
     * later results find the wrapper present and leave posting to the task, which re-posts itself.
     */
    private boolean linePostPending = false;
    private boolean stationPostPending = false;

    // 上次请求或定位更新时间 秒
    private long lastRequestTime = 0;

    // 缓存查询条件，定位请求条件
    private RealTimeNearbyBusOption nearbyOption = null;
    /**
     * These hold the caller's own option objects, so updateLocation changes them too; they survive
     * a stop call, which clears only the task wrapper.
     */
    private RealTimeBusLineOption lineOption = null;
    private RealTimeBusStationOption stationOption = null;

    /**
     * The wrappers are never started; each serves as the Runnable posted to handler and as the key
     * for removeCallbacks, and null means nothing is scheduled for that kind.
     */
    private Thread nearbyThread;
    private Thread lineThread;
    private Thread stationThread;

    // 回调监听
    private RealTimeBusDataListener listener;

    public RealTimeBusDataProducer() {
        requester = new RealTimeBusRequestManager();
        requester.setResultListener(this);
    }

    /**
     * 开始周边实时公交获取之前关闭上个周边实时公交查询线程
     */
    protected synchronized void requestNearbyBus(RealTimeNearbyBusOption realTimeNearbyBusOption) {
        // Without a listener the request is dropped silently, so setListener must run first.
        if (null == realTimeNearbyBusOption || null == listener || null == requester) {
            return;
        }
        nearbyLock.lock();
        // Cancelling before sending keeps at most one timed refresh per kind; a successful result
        // of this request then posts a new wrapper.
        stopNearbyThread();
        requester.requestNearbyBus(realTimeNearbyBusOption, listener);
        // Stored in seconds, the unit isLocationFresh compares against; a start of any kind renews
        // the five-minute window for all kinds.
        lastRequestTime = System.currentTimeMillis() / 1000;
        nearbyOption = realTimeNearbyBusOption;
        nearbyLock.unlock();
    }

    /**
     * 关闭周边实时公交查询线程
     */
    protected synchronized void stopNearbyThread() {
        if (null != nearbyThread) {
            // Clearing the field matters as well as removing callbacks: a task that still runs
            // checks the field and returns without re-posting when it is null.
            handler.removeCallbacks(nearbyThread);
            nearbyThread = null;
        }
    }

    /**
     * 开始制定公交名称获取实时公交查询之前关闭上个实时公交查询查询线程
     */
    protected synchronized void requestBusLine(RealTimeBusLineOption realTimeBusLineOption) {
        if (null == realTimeBusLineOption || null == listener || null == requester) {
            return;
        }
        lineLock.lock();
        stopLineThread();
        // Same flow as requestNearbyBus, using the line lock, wrapper and cached option.
        requester.requestBusLine(realTimeBusLineOption, listener);
        lastRequestTime = System.currentTimeMillis() / 1000;
        lineOption = realTimeBusLineOption;
        lineLock.unlock();
    }

    /**
     * 关闭公交名称获取实时公交查询线程
     */
    protected synchronized void stopLineThread() {
        if (null != lineThread) {
            handler.removeCallbacks(lineThread);
            lineThread = null;
        }
    }

    /**
     * 开始公交站点实时公交查询之前关闭上个实时公交站点查询线程
     */
    protected synchronized void requestBusStation(RealTimeBusStationOption realTimeBusStationOption) {
        if (null == realTimeBusStationOption || null == listener || null == requester) {
            return;
        }
        stationLock.lock();
        stopStationThread();
        // Same flow as requestNearbyBus, using the station lock, wrapper and cached option.
        requester.requestBusStation(realTimeBusStationOption, listener);
        lastRequestTime = System.currentTimeMillis() / 1000;
        stationOption = realTimeBusStationOption;
        stationLock.unlock();
    }

    /**
     * 关闭实时公交站点查询线程
     */
    protected synchronized void stopStationThread() {
        if (null != stationThread) {
            handler.removeCallbacks(stationThread);
            stationThread = null;
        }
    }

    public void setListener(RealTimeBusDataListener listener) {
        this.listener = listener;
    }

    /**
     * 地址更新，更新定位请求参数
     * 均为调用相应方法传入更新的经纬度
     */
    public void updateLocation(LatLng latLng) {
        // Each option is changed under its own lock so the change does not overlap a task
        // re-sending that option; kinds never started are skipped.
        nearbyLock.lock();
        if (null != nearbyOption) {
            nearbyOption.setLatLng(latLng);
        }
        nearbyLock.unlock();

        lineLock.lock();
        if (null != lineOption) {
            lineOption.setLatLng(latLng);
        }
        lineLock.unlock();

        stationLock.lock();
        if (null != stationOption) {
            stationOption.setLatLng(latLng);
        }
        stationLock.unlock();

        // Renewing the time here keeps refreshes requesting: a caller who reports a position at
        // least every 300 seconds never reaches the location timeout.
        lastRequestTime = System.currentTimeMillis() / 1000;
    }

    /**
     * Schedules the next line refresh; only successful results with a positive interval do.
     */
    private void scheduleLineRefresh(RealTimeBusLineResult realTimeBusLineResult) {
        if (SearchResult.ERRORNO.NO_ERROR != realTimeBusLineResult.error) {
            BDSDKLog.e(TAG, "onGetRTBusResultData realTimeBusLineResult.error is: " + realTimeBusLineResult.error);
            return;
        }

        int updateInterval = realTimeBusLineResult.getUpdateInterval();
        if (0 >= updateInterval) {
            BDSDKLog.e(TAG, "onGetRTBusResultData realTimeBusLineResult updateInterval is: " + updateInterval);
            return;
        }

        // For example, an interval of 10 seconds gives (10 + 2) * 1000 = 12000 ms; the product is
        // taken as a long.
        lineInterval = (updateInterval + 2) * 1000L;
        // A new wrapper appears only after a start or stop cleared the old one; while a wrapper
        // exists its task re-posts itself, so posting again here would double the refresh rate.
        if (null == lineThread) {
            lineThread = new Thread(new LineDataTask(Thread.currentThread().getName()));
            linePostPending = true;
        }

        if (linePostPending) {
            handler.postDelayed(lineThread, lineInterval);
            linePostPending = false;
        }
    }

    @Override
    public void onSearchResult(SearchResult searchResult, Object target) {
        // target is expected to be the listener sent with the request; anything else, null
        // included, is ignored without any callback.
        if (null == target || !(target instanceof RealTimeBusDataListener)) {
            return;
        }

        if (searchResult instanceof RealTimeNearbyBusResult) {
            // The listener gets every result, errors included, before scheduling; a failed or
            // zero-interval result posts nothing new, though a refresh already posted keeps
            // running.
            RealTimeNearbyBusResult realTimeNearbyBusResult = (RealTimeNearbyBusResult) searchResult;
            ((RealTimeBusDataListener) target).onGetRealTimeNearbyBusDataListener(realTimeNearbyBusResult);
            if (SearchResult.ERRORNO.NO_ERROR != realTimeNearbyBusResult.error) {
                BDSDKLog.e(TAG, "onGetRTBusResultData realTimeNearbyBusResult.error is: " + realTimeNearbyBusResult.error);
                return;
            }

            int updateInterval = realTimeNearbyBusResult.getUpdateInterval();
            if (0 >= updateInterval) {
                BDSDKLog.e(TAG, "onGetRTBusResultData realTimeNearbyBusResult updateInterval is: " + updateInterval);
                return;
            }

            nearbyInterval = (updateInterval + 2) * 1000L;
            if (null == nearbyThread) {
                nearbyThread = new Thread(new NearbyDataTask(Thread.currentThread().getName()));
                nearbyPostPending = true;
            }

            if (nearbyPostPending) {
                handler.postDelayed(nearbyThread, nearbyInterval);
                nearbyPostPending = false;
            }
        } else if (searchResult instanceof RealTimeBusLineResult) {
            RealTimeBusLineResult realTimeBusLineResult = (RealTimeBusLineResult) searchResult;
            // The refresh is scheduled before the listener is called, so a listener that stops the
            // line search (a reminder ending its subscription) cancels it for good.
            scheduleLineRefresh(realTimeBusLineResult);
            ((RealTimeBusDataListener) target).onGetRealTimeBusLineDataListener(realTimeBusLineResult);
        } else if (searchResult instanceof RealTimeBusStationInfoListResult) {
            RealTimeBusStationInfoListResult realTimeBusStationInfoListResult = (RealTimeBusStationInfoListResult) searchResult;
            ((RealTimeBusDataListener) target).onGetRealTimeBusStationDataListener(realTimeBusStationInfoListResult);
            if (SearchResult.ERRORNO.NO_ERROR != realTimeBusStationInfoListResult.error) {
                BDSDKLog.e(TAG, "onGetRTBusResultData realTimeBusStationInfoListResult.error is: " + realTimeBusStationInfoListResult.error);
                return;
            }

            // Starting at 0 means negative per-station intervals never win and an empty station
            // list leaves the value at 0.
            int updateInterval = 0;

            // 取所有站点中最大的更新间隔
            for (RealTimeBusStationInfo realTimeBusStationInfo : realTimeBusStationInfoListResult.getRealTimeBusStationInfo()) {
                // A null entry ends the whole method, so no refresh is scheduled even if other
                // stations report intervals.
                if (null == realTimeBusStationInfo) {
                    return;
                }
                int rtBusUpdateInterval = realTimeBusStationInfo.getRtBusUpdateInterval();
                // With stations reporting 15, 30 and 20 seconds this keeps 30, giving a period of
                // (30 + 2) * 1000 = 32000 ms below.
                if (updateInterval < rtBusUpdateInterval) {
                    updateInterval = rtBusUpdateInterval;
                }
            }

            if (0 == updateInterval) {
                BDSDKLog.e(TAG, "onGetRTBusResultData realTimeBusLineResult updateInterval is: " + updateInterval);
                return;
            }
            stationInterval = (updateInterval + 2) * 1000L;
            if (null == stationThread) {
                stationThread = new Thread(new StationDataTask(Thread.currentThread().getName()));
                stationPostPending = true;
            }

            if (stationPostPending) {
                handler.postDelayed(stationThread, stationInterval);
                stationPostPending = false;
            }
        }
    }

    /**
     * 判断定位数据是否在限制时间以内
     * 超过5分钟未更新则不再请求数据
     */
    private boolean isLocationFresh() {
        // Both values are whole seconds: lastRequestTime 1000 and now 1300 gives 300, still fresh,
        // while 1301 gives 301 and is stale.
        long timeDiff = (System.currentTimeMillis() / 1000) - lastRequestTime;

        if (300 >= timeDiff) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 周边实时公交的timer任务
     * 按间隔重新投递自身并重新请求数据
     */
    private class NearbyDataTask implements Runnable {

        private String threadName;

        NearbyDataTask(String threadName) {
            this.threadName = threadName;
        }

        @Override
        public void run() {
            if (null == requester || null == nearbyOption) {
                return;
            }
            // A stop call nulls the wrapper; seeing null here ends the chain without re-posting.
            if (null == nearbyThread) {
                BDSDKLog.e(TAG, "run mRTNearByBusDataProducerThread is null");
                return;
            }
            BDSDKLog.e(TAG, "mProduceDataInterval is: " + nearbyInterval);
            // Re-posting comes before the freshness check, so a stale location keeps the timer
            // running and the listener gets onGetLocationTimeOut every period until updateLocation
            // or a new start renews lastRequestTime.
            handler.postDelayed(nearbyThread, nearbyInterval);

            if (!isLocationFresh()) {
                // Only with no listener to notify does the chain stop itself, removing the post
                // made just above.
                if (null == listener) {
                    BDSDKLog.e(TAG, "Please retry the realTimeNearbyBusSearch");
                    stopNearbyThread();
                } else {
                    listener.onGetLocationTimeOut();
                }
                return;
            }

            // 重新请求实时数据
            nearbyLock.lock();
            requester.requestNearbyBus(nearbyOption, listener);
            nearbyLock.unlock();
        }

    }

    /**
     * 指定公交名称获取实时公交的timer任务
     * 按间隔重新投递自身并重新请求数据
     */
    private class LineDataTask implements Runnable {

        private String threadName;

        LineDataTask(String threadName) {
            this.threadName = threadName;
        }

        @Override
        public void run() {
            // Same steps as NearbyDataTask.run, using the line interval, wrapper, option and lock.
            if (null == requester || null == lineOption) {
                return;
            }
            if (null == lineThread) {
                BDSDKLog.e(TAG, "run mRTBusLineDataProducerThread is null");
                return;
            }
            BDSDKLog.e(TAG, "mProduceDataInterval is: " + lineInterval);
            handler.postDelayed(lineThread, lineInterval);

            if (!isLocationFresh()) {
                if (null == listener) {
                    BDSDKLog.e(TAG, "Please retry the realTimeBusLineSearch");
                    stopLineThread();
                } else {
                    listener.onGetLocationTimeOut();
                }
                return;
            }

            // 重新请求实时数据
            lineLock.lock();
            requester.requestBusLine(lineOption, listener);
            lineLock.unlock();
        }

    }

    /**
     * 指定公交站点获取实时公交的timer任务
     * 按间隔重新投递自身并重新请求数据
     */
    private class StationDataTask implements Runnable {

        private String threadName;

        StationDataTask(String threadName) {
            this.threadName = threadName;
        }

        @Override
        public void run() {
            // Same steps as NearbyDataTask.run, using the station interval, wrapper, option and
            // lock.
            if (null == requester || null == stationOption) {
                return;
            }
            if (null == stationThread) {
                BDSDKLog.e(TAG, "run mRTBusStationDataProducerThread is null");
                return;
            }
            BDSDKLog.e(TAG, "mProduceDataInterval is: " + stationInterval);
            handler.postDelayed(stationThread, stationInterval);

            if (!isLocationFresh()) {
                if (null == listener) {
                    BDSDKLog.e(TAG, "Please retry the realTimeBusStationSearch");
                    stopStationThread();
                } else {
                    listener.onGetLocationTimeOut();
                }
                return;
            }

            // 重新请求实时数据
            stationLock.lock();
            requester.requestBusStation(stationOption, listener);
            stationLock.unlock();
        }
    }
}
