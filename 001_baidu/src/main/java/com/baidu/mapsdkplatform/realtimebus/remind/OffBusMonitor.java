/*
 * Tracks a rider's progress along one subscribed bus line toward a target station and tells a
 * listener when to get off. subscribe validates the option and starts polling the line through a
 * RealTimeBusClient, with this object as its data listener. Each line result then arrives in
 * onGetRealTimeBusLineDataListener, which projects the rider's latest location onto the path
 * through the stations and reports whether the rider fits or deviates from the line. When the
 * rider is one station short of the target, it sends the one-minute and one-station reminders once
 * each, and it stops once the target is reached. updateLocation feeds in new positions between
 * results, and unsubscribe clears all shared state.
 */
package com.baidu.mapsdkplatform.realtimebus.remind;

import android.os.Bundle;

import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.realtimebus.RealTimeBusDataListener;
import com.baidu.mapapi.realtimebus.RealTimeBusStatus;
import com.baidu.mapapi.realtimebus.RealtimeBusNotifyListener;
import com.baidu.mapapi.realtimebus.nearbybus.RealTimeNearbyBusResult;
import com.baidu.mapapi.realtimebus.stationbus.RealTimeBusStationInfoListResult;
import com.baidu.mapapi.realtimebus.uidlinebus.RealTimeBusLineResult;
import com.baidu.mapapi.realtimebus.uidlinebus.RealTimeBusLineStationInfo;
import com.baidu.mapapi.realtimebus.uidlinebus.RealTimeBusLineVehicleInfo;
import com.baidu.mapsdkplatform.comjni.tools.DistanceTool;
import com.baidu.mapsdkplatform.comjni.tools.JNITools;
import com.baidu.mapsdkplatform.realtimebus.request.RealTimeBusClient;
import com.baidu.mapsdkplatform.realtimebus.base.SearchResult;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeBusLineOption;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeBusSubscribeOption;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffBusMonitor implements RealTimeBusDataListener {
	private static final String TAG = OffBusMonitor.class.getSimpleName();
	private RealTimeBusClient requester;
	private RealTimeBusLineOption lineOption;
	private RealTimeBusSubscribeOption subscribeOption;
	RealtimeBusNotifyListener notifyListener;
	/**
	 * Each reminder flag is set by the callback when its reminder is sent and cleared by subscribe
	 * and unsubscribe; once both are set, the next line result ends the subscription silently.
	 */
	private boolean oneMinuteNotified = false;
	private boolean oneStationNotified = false;
	
	/**
	 * Holder idiom: the instance is built on the first getInstance call, and all callers share it,
	 * so a new subscribe replaces any earlier subscription.
	 */
	private static class InstanceHolder{
		private static OffBusMonitor instance = new OffBusMonitor();
	}
	
	public static OffBusMonitor getInstance(){
		return InstanceHolder.instance;
	}
	
	private OffBusMonitor() {
		if(requester == null){
			requester = new RealTimeBusClient();
		}
	}
	
	/**
	 * Returns false without changing state when the option or listener is null, the subscriber,
	 * line uid or rider location is missing, the station index is -1 or the city id is not
	 * positive; otherwise it starts polling from the rider's current location and clears both
	 * reminder flags.
	 */
	public boolean subscribe(RealTimeBusSubscribeOption realTimeBusSubscribeOption,RealtimeBusNotifyListener realtimeBusNotifyListener){
		if(realTimeBusSubscribeOption == null || realtimeBusNotifyListener == null) return false;
		// Only -1 is rejected here; any other negative index passes and is caught as IndexError by
		// the first line result, which also unsubscribes.
		if(realTimeBusSubscribeOption.getSubscriber() == null||realTimeBusSubscribeOption.getBusLineUid() == null
				||realTimeBusSubscribeOption.getStationIndex() == -1||realTimeBusSubscribeOption.getCityId() <= 0)
			return false;
		if(realTimeBusSubscribeOption.getSubscriber().getLocation() == null) return false;
		this.subscribeOption = realTimeBusSubscribeOption;
		lineOption = new RealTimeBusLineOption().setCityID(realTimeBusSubscribeOption.getCityId())
				.setLatLng(realTimeBusSubscribeOption.getSubscriber().getLocation())
				.setUid(realTimeBusSubscribeOption.getBusLineUid());
		if(requester != null){
			// The listener goes first: the client drops a line request made without one.
			requester.setListener(this);
			requester.startBusLine(lineOption);
			notifyListener = realtimeBusNotifyListener;
		}
		oneStationNotified = false;
		oneMinuteNotified = false;
		return true;
	}
	
	/**
	 * After this, callbacks return at their null-listener check until subscribe runs again.
	 */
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
		
		oneStationNotified = false;
		oneMinuteNotified = false;
	}
	
	/**
	 * Writes the position into the subscriber held by the option, where getProjectionBundle and
	 * the deviation check read it on the next result, and passes it to the client; a null position
	 * is ignored.
	 */
	public void updateLocation(LatLng latLng){
		if(requester != null&& latLng != null){
			if(subscribeOption != null && subscribeOption.getSubscriber() != null){
				subscribeOption.getSubscriber().setLocation(latLng);
			}
			requester.updateLocation(latLng);
		}
	}
	
	/**
	 * Scans the vehicles listed at the given station in order and returns on the first match: a
	 * remaining time strictly between 0 and 60 gives the one-minute reminder, and a remaining stop
	 * count of exactly 1 gives the one-station reminder, each only while its flag is clear. Flags
	 * are read, not set, here. For example, with both flags clear, a vehicle at 45 remaining and 1
	 * stop yields ArriveAfterOneMinute; once the callback sets that flag, the next result yields
	 * ArriveAfterOneStation.
	 */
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
			if(vehicleInfo.get(i).getRemainTime() < 60 && vehicleInfo.get(i).getRemainTime() > 0
					&& !oneMinuteNotified){
				return RealTimeBusStatus.ArriveAfterOneMinute;
			}
			if(vehicleInfo.get(i).getRemainStop() == 1 && !oneStationNotified ){
				return RealTimeBusStatus.ArriveAfterOneStation;
			}
		}
		return RealTimeBusStatus.NoRemind;
	}
	
	// Projects the subscriber's location onto the path through the line's stations.
	private Bundle getProjectionBundle(RealTimeBusLineResult realTimeBusLineResult) throws JSONException{
		if(realTimeBusLineResult == null ||
				realTimeBusLineResult.getRealTimeBusLineStationInfo() == null) return null;
		if(subscribeOption == null||subscribeOption.getSubscriber() == null||subscribeOption.getSubscriber().getLocation()==null)
			return null;
		LatLng currentLoc = subscribeOption.getSubscriber().getLocation();
		List<RealTimeBusLineStationInfo> stations = realTimeBusLineResult.getRealTimeBusLineStationInfo();
		JSONObject proParams = new JSONObject();
		// Rider and station positions both go through CoordUtil.ll2mc, so the native projection
		// receives one coordinate system.
		GeoPoint passengerLoc = CoordUtil.ll2mc(currentLoc);
		JSONArray ptArray = new JSONArray();
		ptArray.put(passengerLoc.getLongitude());
		ptArray.put(passengerLoc.getLatitude());
		proParams.put("pt", ptArray);
		proParams.put("path_type", 1);
		proParams.put("max_dist", 1000);
		JSONArray pathArray = new JSONArray();
		int size = stations.size();
		// The path is a flat array of x, y pairs in station order, so station i fills entries 2i
		// and 2i+1.
		for(int i = 0; i < size ; i++){
			LatLng stationLoc = stations.get(i).getLocation();
			GeoPoint stationPoint = CoordUtil.ll2mc(stationLoc);
			pathArray.put(stationPoint.getLongitude());
			pathArray.put(stationPoint.getLatitude());
		}
		JSONObject pathObj = new JSONObject();
		pathObj.put("path", pathArray);
		JSONArray stepsArray = new JSONArray();
		stepsArray.put(pathObj);
		proParams.put("steps", stepsArray);
		// The request goes to the native code as JSON text and the reply comes back as JSON text;
		// a null reply yields a null bundle.
		String res = JNITools.getProjectionPt(proParams.toString());
		if(res == null) return null;
		Bundle result = new Bundle();
		// If parsing fails, the bundle has no "index" key, which the caller also reads as index -1.
		try{
			JSONObject jsonObj = new JSONObject(res);
			result.putInt("index", jsonObj.getInt("index"));
			result.putDouble("outX", jsonObj.getDouble("outX"));
			result.putDouble("outY", jsonObj.getDouble("outY"));
		}catch(JSONException e){
			e.printStackTrace();
		}
		return result;
	}
	@Override
	public void onGetRealTimeNearbyBusDataListener(
			RealTimeNearbyBusResult realTimeNearbyBusResult) {
	}

	/**
	 * Checks run in a fixed order: no listener, both reminders sent, missing data, error code,
	 * then target index. Only a result that passes all of them is projected, reported as fitting
	 * or deviating, checked for reminders and checked for passing the target.
	 */
	@Override
	public void onGetRealTimeBusLineDataListener(
			RealTimeBusLineResult realTimeBusLineResult) {
		if(notifyListener == null){
			return;
		}
		if(oneStationNotified&&oneMinuteNotified){
			unsubscribe();
			return;
		}
		if(realTimeBusLineResult == null||realTimeBusLineResult.getRealTimeBusLineStationInfo() == null){
			if(notifyListener != null){
				notifyListener.getOffBusNotify(RealTimeBusStatus.DataError);
			}
			return;
		}
		// A non-success error code is forwarded as is and polling continues.
		if(realTimeBusLineResult.error != SearchResult.ERRORNO.NO_ERROR){
			notifyListener.errorMessage(realTimeBusLineResult.error);
			return;
		}
		// The target is checked against this result's station count before any list access; an
		// out-of-range target ends the subscription.
		if(subscribeOption.getStationIndex() < 0 || subscribeOption.getStationIndex() >= realTimeBusLineResult.getRealTimeBusLineStationInfo().size()){
			if(notifyListener != null){
				notifyListener.getOffBusNotify(RealTimeBusStatus.IndexError);
			}
			unsubscribe();
			return;
		}
		// A JSONException while building the request leaves res null, which is handled like a
		// projection miss.
		Bundle res = null;
		try {
			res = this.getProjectionBundle(realTimeBusLineResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// -1 means the rider is not on the path, whether the projection returned null, failed to
		// parse or gave a negative index.
		int index = -1;
		if(res != null){
			index = res.getInt("index", -1);
		}
		if(notifyListener != null){
			// Off the path, the rider still counts as on the line if any vehicle at a station
			// before the target lies at a distance of at most 1000 from the rider and not at
			// exactly the same point. Each vehicle id is measured once. With no such vehicle,
			// including when no earlier station lists any, DeviateBusLine is sent.
			if(index < 0 ){
				boolean isDeviation = true;
				Set<Long> vehicleIds = new HashSet<Long>();
				for(int i = 0; i < subscribeOption.getStationIndex(); i++){
					List<RealTimeBusLineVehicleInfo> vehicleInfo = realTimeBusLineResult.getRealTimeBusLineStationInfo().get(i).getVehicleInfo();
					if(vehicleInfo == null) continue;
					for(int j = 0; j < vehicleInfo.size(); j++){
						if(subscribeOption.getSubscriber().getLocation() == null
								||vehicleInfo.get(j).getLocation() == null
								|| vehicleIds.contains(vehicleInfo.get(j).getVehicleId())) continue;
						vehicleIds.add(vehicleInfo.get(j).getVehicleId());
						Point p1 = CoordUtil.ll2point(subscribeOption.getSubscriber().getLocation());
						Point p2 = CoordUtil.ll2point(vehicleInfo.get(j).getLocation());
						if(p1 == null || p2 == null) continue;
						double distance = DistanceTool.getDistance(p1,p2);
						if(distance <= 1000 && distance > 0 ){
							isDeviation = false;
						}
					}
				}
				if(isDeviation){
					notifyListener.getOffBusNotify(RealTimeBusStatus.DeviateBusLine);
				}else {
					notifyListener.getOffBusNotify(RealTimeBusStatus.FitToBusLine);
				}
			}else {
				notifyListener.getOffBusNotify(RealTimeBusStatus.FitToBusLine);
			}
		}
		RealTimeBusStatus status = null;
		// Reminders are sought only when the projected index is exactly one below the target, for
		// example index 4 for target 5. getRemindStatus returns one status, so at most one
		// reminder goes out per result.
		if(index >= 0&&subscribeOption.getStationIndex() - index == 1){
			status = getRemindStatus(subscribeOption.getStationIndex(), realTimeBusLineResult);
			if(status == RealTimeBusStatus.ArriveAfterOneMinute && !oneMinuteNotified&&notifyListener!=null){
				notifyListener.getOffBusNotify(status);
				oneMinuteNotified = true;
			}
			if(status == RealTimeBusStatus.ArriveAfterOneStation && !oneStationNotified&&notifyListener!=null){
				notifyListener.getOffBusNotify(status);
				oneStationNotified = true;
			}
		}
		// Reaching or passing the target, an index of 5 or more for target 5, sends
		// OverStationIndex and ends the subscription. A -1 index never gets here, because the
		// range check left the target at 0 or more.
		if(index >= subscribeOption.getStationIndex()){
			if(notifyListener!=null){
				notifyListener.getOffBusNotify(RealTimeBusStatus.OverStationIndex);
			}
			unsubscribe();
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
						.getOffBusNotify(RealTimeBusStatus.LocationTimeOut);
				unsubscribe();
			}
	}
}
