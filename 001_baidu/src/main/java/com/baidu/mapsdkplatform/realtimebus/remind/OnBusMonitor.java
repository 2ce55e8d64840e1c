/*
 * Reminds a listener as vehicles approach a target station on one subscribed bus line. subscribe
 * validates the option, starts polling through a RealTimeBusClient with this object as listener,
 * and forgets all earlier vehicle reminders. Each line result goes to
 * onGetRealTimeBusLineDataListener, which validates it and asks getRemindStatus for at most one
 * reminder. Reminder state lives in vehicleStates keyed by vehicle id and is emptied only by
 * subscribe and unsubscribe, so it spans every result of a subscription.
 */
package com.baidu.mapsdkplatform.realtimebus.remind;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.realtimebus.RealTimeBusDataListener;
import com.baidu.mapapi.realtimebus.RealTimeBusStatus;
import com.baidu.mapapi.realtimebus.RealtimeBusNotifyListener;
import com.baidu.mapapi.realtimebus.nearbybus.RealTimeNearbyBusResult;
import com.baidu.mapapi.realtimebus.stationbus.RealTimeBusStationInfoListResult;
import com.baidu.mapapi.realtimebus.uidlinebus.RealTimeBusLineResult;
import com.baidu.mapapi.realtimebus.uidlinebus.RealTimeBusLineStationInfo;
import com.baidu.mapapi.realtimebus.uidlinebus.RealTimeBusLineVehicleInfo;
import com.baidu.mapsdkplatform.realtimebus.request.RealTimeBusClient;
import com.baidu.mapsdkplatform.realtimebus.base.SearchResult;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeBusLineOption;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeBusSubscribeOption;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnBusMonitor implements RealTimeBusDataListener{
	private static final String TAG = OnBusMonitor.class.getSimpleName();
	private RealTimeBusClient requester;
	private RealTimeBusLineOption lineOption;
	private RealTimeBusSubscribeOption subscribeOption;
	private RealtimeBusNotifyListener notifyListener;
	/**
	 * Records which reminders were already sent for one vehicle; only getRemindStatus sets these
	 * flags.
	 */
	private class VehicleState{
		boolean oneStationNotified = false;
		boolean oneMinuteNotified = false;
	}
	/**
	 * Entries are added when a vehicle is first seen and never removed one by one, so a vehicle
	 * that leaves and returns keeps its flags until the map is cleared.
	 */
	private Map<Long, VehicleState> vehicleStates = new HashMap<>();

	
	private static class InstanceHolder{
		private static OnBusMonitor instance = new OnBusMonitor();
	}
	
	public static OnBusMonitor getInstance(){
		return InstanceHolder.instance;
	}
	
	private OnBusMonitor() {
		if(requester == null){
			requester = new RealTimeBusClient();
		}
	}
	
	/**
	 * Same validation as OffBusMonitor.subscribe: it returns false without changing state on any
	 * missing field, a station index of -1 or a non-positive city id. On success it replaces the
	 * previous subscription.
	 */
	public boolean subscribe(RealTimeBusSubscribeOption realTimeBusSubscribeOption,RealtimeBusNotifyListener realtimeBusNotifyListener){
		if(realTimeBusSubscribeOption == null || realtimeBusNotifyListener == null) return false;
		if(realTimeBusSubscribeOption.getSubscriber() == null||realTimeBusSubscribeOption.getBusLineUid() == null
				||realTimeBusSubscribeOption.getStationIndex() == -1||realTimeBusSubscribeOption.getCityId() <= 0)
			return false;
		if(realTimeBusSubscribeOption.getSubscriber().getLocation() == null) return false;
		this.subscribeOption = realTimeBusSubscribeOption;
		lineOption = new RealTimeBusLineOption().setCityID(realTimeBusSubscribeOption.getCityId())
				.setLatLng(realTimeBusSubscribeOption.getSubscriber().getLocation())
				.setUid(realTimeBusSubscribeOption.getBusLineUid());
		if(requester != null){
			requester.setListener(this);
			requester.startBusLine(lineOption);
			notifyListener = realtimeBusNotifyListener;
		}
		if(vehicleStates != null){
			vehicleStates.clear();
		}else{
			vehicleStates = new HashMap<>();
		}
		return true;
	}
	
	public void updateLocation(LatLng latLng){
		if(requester != null && latLng != null){
			if(subscribeOption != null && subscribeOption.getSubscriber() != null){
				subscribeOption.getSubscriber().setLocation(latLng);
			}
			requester.updateLocation(latLng);
		}
	}
	
	public void unsubscribe(){
		if(requester != null){
			requester.stopBusLine();
		}
		
		if(subscribeOption != null){
			subscribeOption = null;
		}
		
		if(lineOption != null){
			lineOption = null;
		}
		
		if(notifyListener != null){
			notifyListener = null;
		}
		
		if(vehicleStates != null){
			vehicleStates.clear();
		}
	}
	
	
	// Each vehicle is reminded at most once per kind of reminder.
	public RealTimeBusStatus getRemindStatus(int index,RealTimeBusLineResult realTimeBusLineResult){
		if(realTimeBusLineResult == null||realTimeBusLineResult.getRealTimeBusLineStationInfo() == null)
			return RealTimeBusStatus.DataError;
		List<RealTimeBusLineStationInfo> stationsInfo = realTimeBusLineResult.getRealTimeBusLineStationInfo();
		if(index < 0 || index >= realTimeBusLineResult.getRealTimeBusLineStationInfo().size())
			return RealTimeBusStatus.IndexError;
		List<RealTimeBusLineVehicleInfo> vehicleInfo = stationsInfo.get(index).getVehicleInfo();
		if(vehicleInfo == null)
			return RealTimeBusStatus.NoBus;
		for(int i = 0; i < vehicleInfo.size() ; i++){
			// A vehicle seen for the first time gets a fresh record here, so the lookups below
			// find one for it.
			if(!vehicleStates.containsKey(vehicleInfo.get(i).getVehicleId())){
				vehicleStates.put(vehicleInfo.get(i).getVehicleId(),new VehicleState());
			}else{
				VehicleState info = vehicleStates.get(vehicleInfo.get(i).getVehicleId());
				if(info.oneMinuteNotified && info.oneStationNotified){
					continue;
				}
			}
			if(vehicleInfo.get(i).getRemainTime() < 60 && vehicleInfo.get(i).getRemainTime() > 0){
				VehicleState info = vehicleStates.get(vehicleInfo.get(i).getVehicleId());
				if(info != null&&!info.oneMinuteNotified){
					info.oneMinuteNotified = true;
					vehicleStates.put(vehicleInfo.get(i).getVehicleId(), info);
					return RealTimeBusStatus.ArriveAfterOneMinute;
				}
				
			}
			if(vehicleInfo.get(i).getRemainStop() == 1 ){
				VehicleState info = vehicleStates.get(vehicleInfo.get(i).getVehicleId());
				if(info != null&&!info.oneStationNotified){
					info.oneStationNotified = true;
					vehicleStates.put(vehicleInfo.get(i).getVehicleId(), info);
					return RealTimeBusStatus.ArriveAfterOneStation;
				}
			}
		}
		return RealTimeBusStatus.NoRemind;
	}
	
	@Override
	public void onGetRealTimeNearbyBusDataListener(
			RealTimeNearbyBusResult realTimeNearbyBusResult) {
	}

	@Override
	public void onGetRealTimeBusLineDataListener(
			RealTimeBusLineResult realTimeBusLineResult) {
		// After unsubscribe the listener is null, so late results are ignored.
		if(notifyListener == null){
			return;
		}
		if(realTimeBusLineResult == null||realTimeBusLineResult.getRealTimeBusLineStationInfo() == null){
			if(notifyListener!=null){
				notifyListener.getOnBusNotify(RealTimeBusStatus.DataError);
			}
			return;
		}
		// A non-success error code is forwarded as is and polling continues.
		if(realTimeBusLineResult.error != SearchResult.ERRORNO.NO_ERROR){
			notifyListener.errorMessage(realTimeBusLineResult.error);
			return;
		}
		// The target is checked against this result's station count before getRemindStatus indexes
		// the list; an out-of-range target ends the subscription.
		if(subscribeOption.getStationIndex() < 0 || subscribeOption.getStationIndex() >= realTimeBusLineResult.getRealTimeBusLineStationInfo().size()){
			if(notifyListener!=null){
				notifyListener.getOnBusNotify(RealTimeBusStatus.IndexError);
			}
			unsubscribe();
			return;
		}
		// Only the two arrival statuses are forwarded; NoBus and NoRemind are dropped. There is no
		// end condition here, so reminders continue for each new vehicle until unsubscribe, a
		// location timeout or an index error.
		RealTimeBusStatus status = getRemindStatus(subscribeOption.getStationIndex(), realTimeBusLineResult);
		if((status == RealTimeBusStatus.ArriveAfterOneMinute||status == RealTimeBusStatus.ArriveAfterOneStation)&&notifyListener!=null){
			notifyListener.getOnBusNotify(status);
		}
	}

	@Override
	public void onGetRealTimeBusStationDataListener(
			RealTimeBusStationInfoListResult realTimeBusStationInfoListResult) {
	}

	/**
	 * A location timeout is reported and ends the subscription; with no subscription it does
	 * nothing.
	 */
	@Override
	public void onGetLocationTimeOut() {
		if (notifyListener != null) {
				notifyListener
						.getOnBusNotify(RealTimeBusStatus.LocationTimeOut);
				unsubscribe();
			}
	}
}
