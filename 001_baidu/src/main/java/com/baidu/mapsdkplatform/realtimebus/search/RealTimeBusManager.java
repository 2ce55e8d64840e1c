/*
 * Public entry point for real-time bus queries. Each start method rejects a null option with a
 * logged error and otherwise hands it to one SearchDispatcher. The dispatcher sends the first
 * request and, once results arrive, keeps repeating it on its own timer. updateLocation changes
 * the position that later repeats send. Each stop method cancels the queued repeat for one query
 * kind only.
 */
package com.baidu.mapsdkplatform.realtimebus.search;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.realtimebus.RealTimeBusDataListener;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeBusLineOption;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeBusStationOption;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeNearbyBusOption;
import com.baidu.mapsdkplatform.realtimebus.util.BDSDKLog;

public class RealTimeBusManager {
    
    private static final String TAG = RealTimeBusManager.class.getSimpleName();
    /**
     * Created with the manager and never replaced; it holds the listener, the latest option and
     * the queued repeat task for all three query kinds.
     */
    private final SearchDispatcher dispatcher = new SearchDispatcher();
    
    public  void startNearbySearch(RealTimeNearbyBusOption realTimeNearbyBusOption) {
        
        if(null == realTimeNearbyBusOption){
            BDSDKLog.e(TAG, "BDMapSDKException: realTimeNearbyBusOption can not be null");
            return;
        }
        
        this.dispatcher.startNearbySearch(realTimeNearbyBusOption);
        
    }
    
    public  void stopNearbySearch() {
        
        this.dispatcher.stopNearbyThread();
    }
    
    public  void startLineSearch(RealTimeBusLineOption realTimeBusLineOption) {
        
        if(null == realTimeBusLineOption){
            BDSDKLog.e(TAG, "BDMapSDKException: realTimeBusLineOption can not be null");
            return;
        }
        
        this.dispatcher.startLineSearch(realTimeBusLineOption);
        
    }
    
    public  void stopLineSearch() {
        
        this.dispatcher.stopLineThread();
    }
    
    public  void startStationSearch(RealTimeBusStationOption realTimeStationOption) {
        
        if(null == realTimeStationOption){
            BDSDKLog.e(TAG, "BDMapSDKException: realTimeStationSearch can not be null");
            return;
        }
        
        this.dispatcher.startStationSearch(realTimeStationOption);
        
    }
    
    public  void stopStationSearch() {
        
        this.dispatcher.stopStationThread();
    }
    
    
    /**
     * The dispatcher drops any start call made while no listener is set, and it logs nothing when
     * it does, so call this first. A later replacement is used by the following polls, while
     * requests already sent report to the listener passed with them.
     */
    public void setListener(RealTimeBusDataListener listener) {
        if(null == listener){
            BDSDKLog.e(TAG, "BDMapSDKException: listener can not be null");
            return;
        }
        this.dispatcher.setListener(listener);
    }
    
    /**
     * Null is stopped here because the dispatcher would otherwise pass it to setLatLng on every
     * stored option.
     */
    public void updateLocation(LatLng latLng){
        if(null == latLng){
            BDSDKLog.e(TAG, "BDMapSDKException: upDateLocation latLng can not be null");
            return;
        }
        this.dispatcher.updateLocation(latLng);
    } 

}
