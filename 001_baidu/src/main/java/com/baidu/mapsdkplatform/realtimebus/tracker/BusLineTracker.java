/*
 * Follows a rider on board a bus and reports through getOffBusNotify whether they are still on the
 * line and when their alighting station is near or passed. start stores the remind option and
 * starts a line search; its updates arrive at onGetRealTimeBusLineDataListener, and updateLocation
 * keeps the rider position current. Each update projects that position onto the polyline of
 * station locations through JNITools.getProjectionPt and judges the rider on or off the line. One
 * station before the target, it uses checkArrivalStatus to pick a reminder. Two trip-wide flags,
 * not per vehicle, make each reminder fire once; the watch stops after both have fired, once the
 * target is reached or passed, or on an index error or location timeout.
 */
package com.baidu.mapsdkplatform.realtimebus.tracker;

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
import com.baidu.mapsdkplatform.comjni.tools.JNITools;
import com.baidu.mapsdkplatform.comjni.tools.PointDistanceUtil;
import com.baidu.mapsdkplatform.realtimebus.base.SearchResult;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeBusLineOption;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeBusRemindOption;
import com.baidu.mapsdkplatform.realtimebus.search.RealTimeBusManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusLineTracker implements RealTimeBusDataListener {
    private static final String TAG = BusLineTracker.class.getSimpleName();
    private RealTimeBusManager busManager;
    private RealTimeBusLineOption lineOption;
    private RealTimeBusRemindOption remindOption;
    /**
     * Set by the update callback after the matching reminder is sent; cleared by start and stop.
     */
    private boolean oneMinuteNotified = false;
    private boolean oneStationNotified = false;
    /**
     * Package-private, unlike the other fields; null means no watch is active.
     */
    RealtimeBusNotifyListener notifyListener;

    private static class InstanceHolder {
        /**
         * Created on the first getInstance call; the same instance serves every trip.
         */
        private static BusLineTracker INSTANCE = new BusLineTracker();
    }

    public static BusLineTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * busManager is null here, so construction creates the one manager this singleton keeps.
     */
    private BusLineTracker() {
        if (this.busManager == null) {
            this.busManager = new RealTimeBusManager();
        }
    }

    /**
     * Returns false and keeps the previous state if the option, listener, station info, station
     * location or uid is missing, the station index is -1, or the city id is not positive. On
     * success both reminder flags are cleared, so a new trip can remind again.
     */
    public boolean start(RealTimeBusRemindOption option, RealtimeBusNotifyListener realtimeBusNotifyListener) {
        if (option == null || realtimeBusNotifyListener == null) {
            return false;
        }
        if (option.getStationInfo() == null || option.getUid() == null || option.getStationIndex() == -1 || option.getCityId() <= 0) {
            return false;
        }
        if (option.getStationInfo().getLocation() == null) {
            return false;
        }
        this.remindOption = option;
        this.lineOption = new RealTimeBusLineOption().setCityID(option.getCityId()).setLatLng(option.getStationInfo().getLocation()).setUid(option.getUid());
        if (this.busManager != null) {
            this.busManager.startLineSearch(this.lineOption);
            this.busManager.setListener(this);
            this.notifyListener = realtimeBusNotifyListener;
        }
        this.oneStationNotified = false;
        this.oneMinuteNotified = false;
        return true;
    }

    /**
     * Also clears both flags, so a stopped tracker reports nothing until start is called again.
     */
    public void stop() {
        if (this.busManager != null) {
            this.busManager.stopLineSearch();
        }
        if (this.remindOption != null) {
            this.remindOption = null;
        }
        if (this.lineOption != null) {
            this.lineOption = null;
        }
        if (this.notifyListener != null) {
            this.notifyListener = null;
        }
        this.oneStationNotified = false;
        this.oneMinuteNotified = false;
    }

    /**
     * The stored position is what projectLocationOnLine and the deviation check read on the next
     * update; a null position is ignored.
     */
    public void updateLocation(LatLng latLng) {
        if (this.busManager != null && latLng != null) {
            if (this.remindOption != null && this.remindOption.getStationInfo() != null) {
                this.remindOption.getStationInfo().setLocation(latLng);
            }
            this.busManager.updateLocation(latLng);
        }
    }

    /**
     * Reports on the vehicles at the target station but does not change the flags; the caller sets
     * them after notifying. A vehicle with remaining time strictly between 0 and 60 gives
     * ArriveAfterOneMinute unless that reminder was already sent. Otherwise a vehicle with exactly
     * one stop left gives ArriveAfterOneStation unless that one was sent. The first match ends the
     * scan; an empty list gives NoRemind and a null list gives NoBus.
     */
    public RealTimeBusStatus checkArrivalStatus(int index, RealTimeBusLineResult realTimeBusLineResult) {
        if (realTimeBusLineResult == null || realTimeBusLineResult.getRealTimeBusLineStationInfo() == null) {
            return RealTimeBusStatus.DataError;
        }
        List<RealTimeBusLineStationInfo> realTimeBusLineStationInfo = realTimeBusLineResult.getRealTimeBusLineStationInfo();
        if (index < 0 || index >= realTimeBusLineResult.getRealTimeBusLineStationInfo().size()) {
            return RealTimeBusStatus.IndexError;
        }
        List<RealTimeBusLineVehicleInfo> vehicleInfo = realTimeBusLineStationInfo.get(index).getVehicleInfo();
        if (vehicleInfo == null) {
            return RealTimeBusStatus.NoBus;
        }
        for (int i = 0; i < vehicleInfo.size(); i++) {
            if (vehicleInfo.get(i).getRemainTime() < 60 && vehicleInfo.get(i).getRemainTime() > 0) {
                if (!this.oneMinuteNotified) {
                    return RealTimeBusStatus.ArriveAfterOneMinute;
                }
            }
            if (vehicleInfo.get(i).getRemainStop() == 1 && !this.oneStationNotified) {
                return RealTimeBusStatus.ArriveAfterOneStation;
            }
        }
        return RealTimeBusStatus.NoRemind;
    }

    // Projects the current location onto the bus line path; the bundle holds the matched station index.
    private Bundle projectLocationOnLine(RealTimeBusLineResult realTimeBusLineResult) throws JSONException {
        // Returns null when there is no line data or no rider position to project.
        if (realTimeBusLineResult == null || realTimeBusLineResult.getRealTimeBusLineStationInfo() == null || this.remindOption == null || this.remindOption.getStationInfo() == null || this.remindOption.getStationInfo().getLocation() == null) {
            return null;
        }
        LatLng location = this.remindOption.getStationInfo().getLocation();
        List<RealTimeBusLineStationInfo> realTimeBusLineStationInfo = realTimeBusLineResult.getRealTimeBusLineStationInfo();
        JSONObject proParams = new JSONObject();
        // The rider position and every station are converted with CoordUtil.ll2mc and written
        // longitude first.
        GeoPoint passengerLoc = CoordUtil.ll2mc(location);
        JSONArray ptArray = new JSONArray();
        ptArray.put(passengerLoc.getLongitude());
        ptArray.put(passengerLoc.getLatitude());
        proParams.put("pt", ptArray);
        proParams.put("path_type", 1);
        proParams.put("max_dist", 1000);
        // Stations are flattened into one array, x1, y1, x2, y2 and so on, forming a single path
        // step in station order; the caller compares the returned index with the target station
        // index in that same order.
        JSONArray pathArray = new JSONArray();
        int size = realTimeBusLineStationInfo.size();
        for (int i = 0; i < size; i++) {
            GeoPoint stationPoint = CoordUtil.ll2mc(realTimeBusLineStationInfo.get(i).getLocation());
            pathArray.put(stationPoint.getLongitude());
            pathArray.put(stationPoint.getLatitude());
        }
        JSONObject pathObj = new JSONObject();
        pathObj.put("path", pathArray);
        JSONArray stepsArray = new JSONArray();
        stepsArray.put(pathObj);
        proParams.put("steps", stepsArray);
        String projectionPt = JNITools.getProjectionPt(proParams.toString());
        // A null reply from the native call yields null, which the caller treats as index -1.
        if (projectionPt == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObj = new JSONObject(projectionPt);
            bundle.putInt("index", jsonObj.getInt("index"));
            bundle.putDouble("outX", jsonObj.getDouble("outX"));
            bundle.putDouble("outY", jsonObj.getDouble("outY"));
            return bundle;
        } catch (JSONException e) {
            e.printStackTrace();
            return bundle;
        }
    }

    @Override
    public void onGetRealTimeNearbyBusDataListener(RealTimeNearbyBusResult realTimeNearbyBusResult) {
    }

    @Override
    public void onGetRealTimeBusLineDataListener(RealTimeBusLineResult realTimeBusLineResult) {
        // Null while idle, so updates arriving after stop are ignored.
        if (this.notifyListener != null) {
            // Both reminders have already been sent, so this update only ends the watch and
            // reports nothing.
            if (this.oneStationNotified && this.oneMinuteNotified) {
                stop();
            } else if (realTimeBusLineResult == null || realTimeBusLineResult.getRealTimeBusLineStationInfo() == null) {
                if (this.notifyListener != null) {
                    this.notifyListener.getOffBusNotify(RealTimeBusStatus.DataError);
                }
            } else if (realTimeBusLineResult.error != SearchResult.ERRORNO.NO_ERROR) {
                this.notifyListener.errorMessage(realTimeBusLineResult.error);
            } else if (this.remindOption.getStationIndex() >= 0 && this.remindOption.getStationIndex() < realTimeBusLineResult.getRealTimeBusLineStationInfo().size()) {
                Bundle bundle;
                // Stays -1 when the projection throws or returns null, which the code below treats
                // as off the path.
                int index = -1;
                try {
                    bundle = projectLocationOnLine(realTimeBusLineResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                    bundle = null;
                }
                if (bundle != null) {
                    index = bundle.getInt("index");
                }
                if (this.notifyListener != null) {
                    if (index < 0) {
                        // Off the line path: still on the line if a bus before the target station is within 1000 of the user.
                        int deviated = 1;
                        Set<Long> vehicleIds = new HashSet<>();
                        // Only vehicles listed at stations before the target are considered, each
                        // vehicle id once. A vehicle at a distance of exactly 0 does not count, so
                        // it leaves the rider marked as deviated. Example: with target index 3, a
                        // bus listed at station 1 that is 400 from the rider gives FitToBusLine.
                        for (int i = 0; i < this.remindOption.getStationIndex(); i++) {
                            List<RealTimeBusLineVehicleInfo> vehicleInfo = realTimeBusLineResult.getRealTimeBusLineStationInfo().get(i).getVehicleInfo();
                            if (vehicleInfo != null) {
                                for (int j = 0; j < vehicleInfo.size(); j++) {
                                    if (this.remindOption.getStationInfo().getLocation() != null && vehicleInfo.get(j).getLocation() != null && !vehicleIds.contains(vehicleInfo.get(j).getVehicleId())) {
                                        vehicleIds.add(vehicleInfo.get(j).getVehicleId());
                                        // A null point from CoordUtil.ll2point skips the distance
                                        // check for that vehicle, although its id stays recorded
                                        // and is not checked again.
                                        Point riderPoint = CoordUtil.ll2point(this.remindOption.getStationInfo().getLocation());
                                        Point vehiclePoint = CoordUtil.ll2point(vehicleInfo.get(j).getLocation());
                                        if (!(riderPoint == null || vehiclePoint == null)) {
                                            double distance = PointDistanceUtil.getDistance(riderPoint, vehiclePoint);
                                            if (distance > 0.0d && distance <= 1000.0d) {
                                                deviated = 0;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (deviated != 0) {
                            this.notifyListener.getOffBusNotify(RealTimeBusStatus.DeviateBusLine);
                        } else {
                            this.notifyListener.getOffBusNotify(RealTimeBusStatus.FitToBusLine);
                        }
                    } else {
                        // Sent on every update in which the projection lands on the path, not just
                        // once.
                        this.notifyListener.getOffBusNotify(RealTimeBusStatus.FitToBusLine);
                    }
                }
                RealTimeBusStatus realTimeBusStatus = null;
                if (index >= 0) {
                    // Example: target index 5 and projected index 4 give stationsLeft 1, the only
                    // case in which reminders are checked; at projected index 3 or lower nothing
                    // is reminded yet.
                    int stationsLeft = this.remindOption.getStationIndex() - index;
                    if (stationsLeft == 1) {
                        // checkArrivalStatus returns at most one status per call, so the
                        // one-minute and one-stop reminders fire on separate updates; each flag is
                        // set here, right after notifying.
                        realTimeBusStatus = checkArrivalStatus(this.remindOption.getStationIndex(), realTimeBusLineResult);
                        if (realTimeBusStatus == RealTimeBusStatus.ArriveAfterOneMinute && !this.oneMinuteNotified && this.notifyListener != null) {
                            this.notifyListener.getOffBusNotify(realTimeBusStatus);
                            this.oneMinuteNotified = true;
                        }
                        if (realTimeBusStatus == RealTimeBusStatus.ArriveAfterOneStation && !this.oneStationNotified && this.notifyListener != null) {
                            this.notifyListener.getOffBusNotify(realTimeBusStatus);
                            this.oneStationNotified = true;
                        }
                    }
                }
                // A projected index at or past the target reports OverStationIndex and ends the
                // watch; with index -1 this never holds, because the target index is at least 0 in
                // this branch.
                if (index >= this.remindOption.getStationIndex()) {
                    if (this.notifyListener != null) {
                        this.notifyListener.getOffBusNotify(RealTimeBusStatus.OverStationIndex);
                    }
                    stop();
                }
            } else {
                // A target index outside the returned station list reports IndexError and ends the
                // watch.
                if (this.notifyListener != null) {
                    this.notifyListener.getOffBusNotify(RealTimeBusStatus.IndexError);
                }
                stop();
            }
        }
    }

    @Override
    public void onGetRealTimeBusStationDataListener(RealTimeBusStationInfoListResult realTimeBusStationInfoListResult) {
    }

    @Override
    public void onGetLocationTimeOut() {
        // Reports the timeout and stops, but only while a watch is active.
        if (this.notifyListener != null) {
            this.notifyListener.getOffBusNotify(RealTimeBusStatus.LocationTimeOut);
            stop();
        }
    }
}
