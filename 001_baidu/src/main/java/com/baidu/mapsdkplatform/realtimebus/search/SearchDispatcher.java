/*
 * Runs the three real-time bus queries as repeating polls on the Handler of the thread that
 * created the dispatcher. A start call cancels any queued repeat for its kind, sends one request
 * through RealTimeBusRequestManager and stores the option. Results come back in onSearchResult,
 * which passes them to the listener. When a result has no error and a positive interval, it posts
 * a producer task to run after that interval plus two seconds. Each producer task re-posts itself,
 * then either reports a location timeout or sends the request again. The timeout applies when no
 * start or location update happened in the last 300 seconds, and updateLocation changes the stored
 * options in place.
 */
package com.baidu.mapsdkplatform.realtimebus.search;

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
import com.baidu.mapsdkplatform.realtimebus.request.OnSearchResultListener;
import com.baidu.mapsdkplatform.realtimebus.request.RealTimeBusRequestManager;
import com.baidu.mapsdkplatform.realtimebus.util.BDSDKLog;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SearchDispatcher implements OnSearchResultListener{
    
    private static final String TAG = SearchDispatcher.class.getSimpleName();
    
    private RealTimeBusRequestManager requester;
    /**
     * Bound to the constructing thread's Looper, so the dispatcher must be created on a thread
     * that has one. Every producer task runs on that thread.
     */
    private final Handler handler = new Handler(Looper.myLooper());
    /**
     * These Thread objects are never started. The handler calls their run(), which calls the
     * producer task on the looper thread. A null field means no repeat is active, and each task
     * checks it before re-posting.
     */
    private Thread nearbyThread;
    private Thread lineThread;
    private Thread stationThread;
    /**
     * Each lock guards one stored option across updateLocation and the request that reads it. The
     * task fields are guarded separately by the synchronized start and stop methods.
     */
    protected final Lock nearbyLock = new ReentrantLock();
    protected final Lock lineLock = new ReentrantLock();
    protected final Lock stationLock = new ReentrantLock();
    /**
     * Delays in milliseconds between repeats, set in onSearchResult as (server interval + 2) *
     * 1000.
     */
    private long nearbyInterval = 0 ;
    private long lineInterval =  0;
    private long stationInterval =  0 ;
    /**
     * A flag is true only between creating a new task and its first post. This keeps later results
     * from posting the same task again while it is already re-posting itself.
     */
    private boolean nearbyScheduled = false;
    private boolean lineScheduled = false;
    private boolean stationScheduled = false;
    private RealTimeBusDataListener listener;
    /**
     * Epoch seconds of the most recent start call of any kind or updateLocation call. All three
     * kinds share it, so activity on one keeps the others fresh.
     */
    private long  lastUpdateTime = 0;
    private RealTimeNearbyBusOption nearbyOption = null;
    private RealTimeBusLineOption lineOption = null;
    private RealTimeBusStationOption stationOption = null;
    
    
    /**
     * Registers itself as the result listener, so every response, first or repeated, arrives at
     * onSearchResult.
     */
    public SearchDispatcher() {
        requester = new RealTimeBusRequestManager();
        requester.setResultListener(this);
    }
    
    /**
     * Returns without a log if the listener is not set yet. The option is kept by reference, so a
     * later updateLocation changes the caller's own object.
     */
    protected synchronized void startNearbySearch(RealTimeNearbyBusOption realTimeNearbyBusOption) {
        if (null != realTimeNearbyBusOption && null != listener && null != requester) {
            //如果正连续搜索时，此时再调用开始搜索，则停止上一个搜索，重新搜索
            this.nearbyLock.lock();
            stopNearbyThread();
            requester.requestNearbyBus(realTimeNearbyBusOption, listener);
            this.lastUpdateTime=System.currentTimeMillis()/1000;
            this.nearbyOption = realTimeNearbyBusOption;
            this.nearbyLock.unlock();   
        }
        
    }
    
    /**
     * Removing the queued post stops the loop between runs. Clearing the field makes the next
     * successful nearby result create and post a fresh task. The stored option is kept.
     */
    protected synchronized void stopNearbyThread() {
        
        if(null != nearbyThread){
            handler.removeCallbacks(nearbyThread);
            nearbyThread = null;
        }
        
    }
    
    protected synchronized void startLineSearch(RealTimeBusLineOption realTimeBusLineOption) {
        if (null != realTimeBusLineOption && null != listener && null != requester) {
            //如果正连续搜索时，此时再调用开始搜索，则停止上一个搜索，重新搜索
            this.lineLock.lock();
            stopLineThread();
            requester.requestBusLine(realTimeBusLineOption, listener);
            this.lastUpdateTime=System.currentTimeMillis()/1000;
            this.lineOption = realTimeBusLineOption;
            this.lineLock.unlock();
            
        }
        
    }
    
    protected synchronized void stopLineThread() {
        
        if(null != lineThread){
            handler.removeCallbacks(lineThread);
            lineThread = null;
        }
        
    }
    
    protected synchronized void startStationSearch(RealTimeBusStationOption realTimeBusStationOption) {
        if (null != realTimeBusStationOption && null != listener && null != requester) {
            //如果正连续搜索时，此时再调用开始搜索，则停止上一个搜索，重新搜索
            this.stationLock.lock();
            stopStationThread();
            requester.requestBusStation(realTimeBusStationOption, listener);
            this.lastUpdateTime=System.currentTimeMillis()/1000;
            this.stationOption = realTimeBusStationOption;
            this.stationLock.unlock();
        }
        
    }
    
    protected synchronized void stopStationThread() {
        
        if(null != stationThread){
            handler.removeCallbacks(stationThread);
            stationThread = null;
        }
        
    }
    
    
    /**
     * Producer tasks read this field on every run, so replacing it redirects later polls and
     * timeout notices.
     */
    public void setListener(RealTimeBusDataListener listener) {
        this.listener = listener;
    }
    
    /**
     * Locks each option in a fixed order, one at a time. An option that has never been started is
     * still null, so a position given before its start is not stored anywhere. Refreshing the
     * timestamp is what keeps the polls sending requests instead of timeout notices.
     */
    public void updateLocation(LatLng latLng){
        
        this.nearbyLock.lock();
        if(null != this.nearbyOption){
            this.nearbyOption.setLatLng(latLng);
        }
        this.nearbyLock.unlock();
        this.lineLock.lock();
        if(null != this.lineOption){
            this.lineOption.setLatLng(latLng);
        }
        this.lineLock.unlock();
        this.stationLock.lock();
        if(null != this.stationOption){
            this.stationOption.setLatLng(latLng);
        }
        this.stationLock.unlock();
        
        this.lastUpdateTime=System.currentTimeMillis()/1000;
    } 

    /**
     * The listener argument is the one sent with the request, and anything that is not a
     * RealTimeBusDataListener is ignored. The listener is told about every result, errors
     * included, before any scheduling is decided.
     */
    @Override
    public void onSearchResult(SearchResult result, Object listener) {
        if(null != listener && listener instanceof RealTimeBusDataListener){
                   
        if( result instanceof RealTimeNearbyBusResult){
           RealTimeNearbyBusResult  realTimeNearbyBusResult= (RealTimeNearbyBusResult)result;
           RealTimeBusDataListener currentListener = (RealTimeBusDataListener)listener;
           currentListener.onGetRealTimeNearbyBusDataListener(realTimeNearbyBusResult);
           
            if (realTimeNearbyBusResult.error != SearchResult.ERRORNO.NO_ERROR) {
                BDSDKLog.e(TAG, "onGetRTBusResultData realTimeNearbyBusResult.error is: " + realTimeNearbyBusResult.error);
                return;
            }else{
                int updateInterval = realTimeNearbyBusResult.getUpdateInterval();
                if(updateInterval <= 0){
                    BDSDKLog.e(TAG, "onGetRTBusResultData realTimeNearbyBusResult updateInterval is: " + updateInterval);
                    return;
                }
                // For example, a server interval of 15 gives (15 + 2) * 1000 = 17000 ms.
                this.nearbyInterval = (updateInterval+2)*1000L;
                // If a task already exists, only the interval changes here. Because the running
                // task re-posted itself before sending this request, the new value applies from
                // the post after that.
                if (null ==this.nearbyThread) {
                    this.nearbyThread = new Thread(new NearbyProducerTask(Thread.currentThread().getName()));
                    this.nearbyScheduled = true;
                } 
                if (this.nearbyScheduled) {
                    handler.postDelayed(this.nearbyThread, this.nearbyInterval);
                    this.nearbyScheduled = false;
                }
                
            }
        }
        else if( result instanceof RealTimeBusLineResult){
            RealTimeBusLineResult  realTimeBusLineResult= (RealTimeBusLineResult)result;
            RealTimeBusDataListener currentListener = (RealTimeBusDataListener)listener;
            currentListener.onGetRealTimeBusLineDataListener(realTimeBusLineResult);
            
             if (realTimeBusLineResult.error != SearchResult.ERRORNO.NO_ERROR) {
                 BDSDKLog.e(TAG, "onGetRTBusResultData realTimeBusLineResult.error is: " + realTimeBusLineResult.error);
                 return;
             }else{
                 int updateInterval = realTimeBusLineResult.getUpdateInterval();
                 if(updateInterval <= 0){
                     BDSDKLog.e(TAG, "onGetRTBusResultData realTimeBusLineResult updateInterval is: " + updateInterval);
                     return;
                 }
                 this.lineInterval = (updateInterval+2)*1000L;
                 if (null ==this.lineThread) {
                     this.lineThread = new Thread(new LineProducerTask(Thread.currentThread().getName()));
                     this.lineScheduled = true;
                 } 
                 if (this.lineScheduled) {
                     handler.postDelayed(this.lineThread, this.lineInterval);
                     this.lineScheduled = false;
                 }
                 
             }
         }
         else if( result instanceof RealTimeBusStationInfoListResult){
             RealTimeBusStationInfoListResult  realTimeBusStationInfoListResult= (RealTimeBusStationInfoListResult)result;
             RealTimeBusDataListener currentListener = (RealTimeBusDataListener)listener;
             currentListener.onGetRealTimeBusStationDataListener(realTimeBusStationInfoListResult);
             
              if (realTimeBusStationInfoListResult.error != SearchResult.ERRORNO.NO_ERROR) {
                  BDSDKLog.e(TAG, "onGetRTBusResultData realTimeBusStationInfoListResult.error is: " + realTimeBusStationInfoListResult.error);
                  return;
              }else{
                  // Uses the largest interval among the stations. For example, 10, 30 and 20 give
                  // 30, which is posted after 32000 ms. A null entry ends scheduling at once.
                  List<RealTimeBusStationInfo> busStationInfos = realTimeBusStationInfoListResult.getRealTimeBusStationInfo();
                  int max = 0;
                  for (RealTimeBusStationInfo busStationInfo : busStationInfos) {
                      if(null == busStationInfo){
                          return ;
                      }
                     int interval = busStationInfo.getRtBusUpdateInterval();
                     if(max<interval){
                         max=interval;
                     }
                  }
                  // max stays 0 for an empty list or when no station reports an interval above
                  // zero, so no poll is scheduled.
                  if(max == 0){
                      BDSDKLog.e(TAG, "onGetRTBusResultData realTimeBusLineResult updateInterval is: " + max);
                      return;
                  }
                  this.stationInterval = (max+2)*1000L;
                  if (null ==this.stationThread) {
                      this.stationThread = new Thread(new StationProducerTask(Thread.currentThread().getName()));
                      this.stationScheduled = true;
                  } 
                  if (this.stationScheduled) {
                      handler.postDelayed(this.stationThread, this.stationInterval);
                      this.stationScheduled = false;
                  }
                  
              }
          }    
        
        }
    }  
        
        /**
         * Stays inactive until nearbyOption is set and exits without re-posting once
         * stopNearbyThread has cleared nearbyThread.
         */
        private class NearbyProducerTask implements Runnable {
            private String threadName;

            NearbyProducerTask(String name) {
                this.threadName = name;
            }

            public void run() {
                if (null != requester &&null != nearbyOption) {
                    if(null==nearbyThread){
                        BDSDKLog.e(TAG, "run mRTNearByBusDataProducerThread is null");
                         return;
                     }
                    BDSDKLog.e(TAG, "mProduceDataInterval is: " + nearbyInterval);
                       //掉taskrun方法之前第一次掉用taskrun从外面触发
                        handler.postDelayed(nearbyThread, nearbyInterval);
                        // The re-post above comes before this check, so a stale state sends
                        // onGetLocationTimeOut again every interval until a start or
                        // updateLocation refreshes the timestamp. Without a listener, the task
                        // cancels its own re-post instead.
                        if(!isDataFresh()){
                            if(null==listener){
                                BDSDKLog.e(TAG, "Please retry the realTimeNearbyBusSearch");
                                stopNearbyThread();
                                return;
                            }else{
                                listener.onGetLocationTimeOut();
                            }
                            return ;
                        }
                        // Holding the lock keeps updateLocation from changing the option's
                        // position while the request reads it.
                        nearbyLock.lock();
                        requester.requestNearbyBus(nearbyOption, listener);
                        nearbyLock.unlock();
                } 
            }
        }
        
        
        private class LineProducerTask implements Runnable {
            private String threadName;

            LineProducerTask(String name) {
                this.threadName = name;
            }

            /**
             * Follows the nearby task step for step, using lineThread, lineInterval, lineLock and
             * lineOption. Its responses reach onSearchResult, which finds lineThread set and only
             * refreshes lineInterval.
             */
            public void run() {
                if (null != requester &&null != lineOption) {
                    if(null==lineThread){
                        BDSDKLog.e(TAG, "run mRTBusLineDataProducerThread is null");
                         return;
                     }
                    BDSDKLog.e(TAG, "mProduceDataInterval is: " + lineInterval);
                       //掉taskrun方法之前第一次掉用taskrun从外面触发
                        handler.postDelayed(lineThread, lineInterval);
                        if(!isDataFresh()){
                            if(null==listener){
                                BDSDKLog.e(TAG, "Please retry the realTimeBusLineSearch");
                                stopLineThread();
                                return;
                            }else{
                                listener.onGetLocationTimeOut();
                            }
                            return ;
                        }
                        lineLock.lock();
                        requester.requestBusLine(lineOption, listener);
                        lineLock.unlock();
                } 
            }
        }
        
        
        private class StationProducerTask implements Runnable {
            private String threadName;

            StationProducerTask(String name) {
                this.threadName = name;
            }

            /**
             * Sends the stored station option again. Since the delay comes from the largest
             * station interval, all stations in the option are refreshed together at the slowest
             * station's pace.
             */
            public void run() {
                if (null != requester &&null != stationOption) {
                    if(null==stationThread){
                        BDSDKLog.e(TAG, "run mRTBusStationDataProducerThread is null");
                         return;
                     }
                    BDSDKLog.e(TAG, "mProduceDataInterval is: " + stationInterval);
                       //掉taskrun方法之前第一次掉用taskrun从外面触发
                        handler.postDelayed(stationThread, stationInterval);
                        if(!isDataFresh()){
                            if(null==listener){
                                BDSDKLog.e(TAG, "Please retry the realTimeBusStationSearch");
                                stopStationThread();
                                return;
                            }else{
                                listener.onGetLocationTimeOut();
                            }
                            return ;
                        }
                        stationLock.lock();
                        requester.requestBusStation(stationOption, listener);
                        stationLock.unlock();
                } 
            }
        }
        
        /**
         * Stale means more than 300 seconds since lastUpdateTime. With a last update at 1000, a
         * check at 1300 gives 300 and is fresh, while 1301 gives 301 and is stale.
         */
        private boolean isDataFresh(){
            long  curTime =System.currentTimeMillis()/1000;
            long diffInSeconds = curTime - this.lastUpdateTime;
            
            if (diffInSeconds > 300){//时间差大于5分钟
                return false;
            }else{
                return true;
            }
               
        }

}
