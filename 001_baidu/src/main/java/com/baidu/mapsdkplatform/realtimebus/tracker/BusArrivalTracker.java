/*
 * Watches one bus line for a rider waiting at a station and reports through getOnBusNotify when a
 * bus is under a minute or one stop away. start validates the remind option, builds a line query
 * and registers this object as the RealTimeBusManager listener. Each line update then reaches
 * onGetRealTimeBusLineDataListener, which checks errors and the station index before calling
 * checkArrivalStatus. Per-vehicle flags in vehicleStates make each reminder fire once per vehicle.
 * getInstance hands out one shared instance, so a second start overwrites the option, listener and
 * reminder state of the first.
 */
package com.baidu.mapsdkplatform.realtimebus.tracker;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.realtimebus.RealTimeBusDataListener;
import com.baidu.mapapi.realtimebus.RealTimeBusStatus;
import com.baidu.mapapi.realtimebus.RealtimeBusNotifyListener;
import com.baidu.mapapi.realtimebus.nearbybus.RealTimeNearbyBusResult;
import com.baidu.mapapi.realtimebus.stationbus.RealTimeBusStationInfoListResult;
import com.baidu.mapapi.realtimebus.uidlinebus.RealTimeBusLineResult;
import com.baidu.mapapi.realtimebus.uidlinebus.RealTimeBusLineStationInfo;
import com.baidu.mapapi.realtimebus.uidlinebus.RealTimeBusLineVehicleInfo;
import com.baidu.mapsdkplatform.realtimebus.base.SearchResult;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeBusLineOption;
import com.baidu.mapsdkplatform.realtimebus.realtimebusoption.RealTimeBusRemindOption;
import com.baidu.mapsdkplatform.realtimebus.search.RealTimeBusManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusArrivalTracker implements RealTimeBusDataListener {
    private static final String TAG = BusArrivalTracker.class.getSimpleName();
    private RealTimeBusManager busManager;
    private RealTimeBusLineOption lineOption;
    private RealTimeBusRemindOption remindOption;
    private RealtimeBusNotifyListener notifyListener;
    // Vehicle id -> reminders already sent for that vehicle
    private Map<Long, VehicleRemindState> vehicleStates = new HashMap<>();

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * guarantees a single construction.
     */
    private static class InstanceHolder {
        private static BusArrivalTracker INSTANCE = new BusArrivalTracker();
    }

    private class VehicleRemindState {
        boolean oneMinuteNotified = false;
        boolean oneStationNotified = false;
    }

    public static BusArrivalTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * busManager is null at this point, so construction creates the one manager that this
     * singleton keeps for its lifetime.
     */
    private BusArrivalTracker() {
        if (this.busManager == null) {
            this.busManager = new RealTimeBusManager();
        }
    }

    /**
     * Returns false and changes nothing if the option or listener is null, the option lacks
     * station info, a station location or a uid, the station index is -1, or the city id is not
     * positive. Only -1 is rejected here; any other negative index passes and is reported as
     * IndexError on the first update.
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
            // Registered before startLineSearch, so a result delivered during that call already
            // reaches this object.
            this.busManager.setListener(this);
            this.busManager.startLineSearch(this.lineOption);
            this.notifyListener = realtimeBusNotifyListener;
        }
        // Flags from an earlier run are dropped, so the new run can remind again about the same
        // vehicles.
        if (this.vehicleStates != null) {
            this.vehicleStates.clear();
        } else {
            this.vehicleStates = new HashMap<>();
        }
        return true;
    }

    /**
     * Writes the position into the remind option's station info and forwards it to the manager; a
     * null position is ignored.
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
     * Leaves the shared instance idle: with notifyListener null, the callbacks ignore later
     * updates until start is called again.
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
        if (this.vehicleStates != null) {
            this.vehicleStates.clear();
        }
    }

    /**
     * Scans the vehicles at the target station in order and returns at most one reminder per call,
     * marking it sent for that vehicle. A vehicle is remembered on first sight and skipped once
     * both its flags are set. Remaining time counts only when strictly between 0 and 60. Example:
     * a vehicle with remain time 45 and one stop left gives ArriveAfterOneMinute on this update
     * and ArriveAfterOneStation on the next. An empty vehicle list gives NoRemind and a null one
     * gives NoBus; entries stay in vehicleStates until start or stop clears them.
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
            VehicleRemindState state;
            if (!this.vehicleStates.containsKey(vehicleInfo.get(i).getVehicleId())) {
                this.vehicleStates.put(vehicleInfo.get(i).getVehicleId(), new VehicleRemindState());
            } else {
                state = this.vehicleStates.get(vehicleInfo.get(i).getVehicleId());
                if (state.oneMinuteNotified && state.oneStationNotified) {
                    continue;
                }
            }
            if (vehicleInfo.get(i).getRemainTime() < 60 && vehicleInfo.get(i).getRemainTime() > 0) {
                state = this.vehicleStates.get(vehicleInfo.get(i).getVehicleId());
                if (state != null && !state.oneMinuteNotified) {
                    state.oneMinuteNotified = true;
                    this.vehicleStates.put(vehicleInfo.get(i).getVehicleId(), state);
                    return RealTimeBusStatus.ArriveAfterOneMinute;
                }
            }
            if (vehicleInfo.get(i).getRemainStop() == 1) {
                state = this.vehicleStates.get(vehicleInfo.get(i).getVehicleId());
                if (state != null && !state.oneStationNotified) {
                    state.oneStationNotified = true;
                    this.vehicleStates.put(vehicleInfo.get(i).getVehicleId(), state);
                    return RealTimeBusStatus.ArriveAfterOneStation;
                }
            }
        }
        return RealTimeBusStatus.NoRemind;
    }

    @Override
    public void onGetRealTimeNearbyBusDataListener(RealTimeNearbyBusResult realTimeNearbyBusResult) {
    }

    @Override
    public void onGetRealTimeBusLineDataListener(RealTimeBusLineResult realTimeBusLineResult) {
        // notifyListener is set only between start and stop, so updates arriving while idle are
        // dropped and remindOption is non-null below.
        if (this.notifyListener != null) {
            RealTimeBusStatus status;
            // A result with no station list reports DataError even if it also carries an error
            // code, because this check comes first.
            if (realTimeBusLineResult == null || realTimeBusLineResult.getRealTimeBusLineStationInfo() == null) {
                this.notifyListener.getOnBusNotify(RealTimeBusStatus.DataError);
            } else if (realTimeBusLineResult.error != SearchResult.ERRORNO.NO_ERROR) {
                this.notifyListener.errorMessage(realTimeBusLineResult.error);
            } else if (this.remindOption.getStationIndex() < 0 || this.remindOption.getStationIndex() >= realTimeBusLineResult.getRealTimeBusLineStationInfo().size()) {
                this.notifyListener.getOnBusNotify(RealTimeBusStatus.IndexError);
                stop();
            } else {
                status = checkArrivalStatus(this.remindOption.getStationIndex(), realTimeBusLineResult);
                // NoRemind, NoBus and the other statuses are not passed on; the listener hears
                // only the two reminders.
                if (status == RealTimeBusStatus.ArriveAfterOneMinute || status == RealTimeBusStatus.ArriveAfterOneStation) {
                    if (this.notifyListener != null) {
                        this.notifyListener.getOnBusNotify(status);
                    }
                }
            }
        }
    }

    @Override
    public void onGetRealTimeBusStationDataListener(RealTimeBusStationInfoListResult realTimeBusStationInfoListResult) {
    }

    /**
     * Reports the timeout and ends the watch, but only while a watch is active.
     */
    @Override
    public void onGetLocationTimeOut() {
        if (this.notifyListener != null) {
            this.notifyListener.getOnBusNotify(RealTimeBusStatus.LocationTimeOut);
            stop();
        }
    }
}
