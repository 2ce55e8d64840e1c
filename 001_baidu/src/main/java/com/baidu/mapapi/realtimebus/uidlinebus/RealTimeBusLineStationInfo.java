/*
 * One station on a queried line: its name, location, uid, status code and the vehicles related to
 * it. It is an element of RealTimeBusLineResult and nests RealTimeBusLineVehicleInfo items. Fields
 * are parceled in declaration order, mixing strings, an int, a nested LatLng Parcelable and a
 * generic list.
 */
package com.baidu.mapapi.realtimebus.uidlinebus;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RealTimeBusLineStationInfo implements Parcelable {
    /**
     * 站点名
     */
    private String stationName;

    /**
     * 站点地理位置
     */
    private LatLng location;

    /**
     * 站点uid
     */
    private String uid;

    /**
     * 线路的实时公交状态
     */
    private int rtBusStatus;

    /**
     * 车辆信息
     */
    private List<RealTimeBusLineVehicleInfo> vehicleInfo;

    public List<RealTimeBusLineVehicleInfo> getVehicleInfo() {
        return vehicleInfo;
    }

    public void setVehicleInfo(List<RealTimeBusLineVehicleInfo> vehicleInfo) {
        this.vehicleInfo = vehicleInfo;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getRtBusStatus() {
        return rtBusStatus;
    }

    public void setRtBusStatus(int rtBusStatus) {
        this.rtBusStatus = rtBusStatus;
    }

    public RealTimeBusLineStationInfo() {
    }

    /**
     * Reads the fields in writeToParcel's order: name, location, uid, status, then vehicles.
     */
    protected RealTimeBusLineStationInfo(Parcel in) {
        stationName = in.readString();
        // The location is stored with its class name, so this loader must be able to resolve
        // LatLng. A null location round-trips as null.
        location = in.readParcelable(LatLng.class.getClassLoader());
        uid = in.readString();
        rtBusStatus = in.readInt();
        // Each vehicle entry carries its class name from writeList, so no CREATOR is passed. The
        // untyped ArrayList is assigned to the typed field.
        vehicleInfo = in.readArrayList(RealTimeBusLineVehicleInfo.class.getClassLoader());
    }

    public static final Creator<RealTimeBusLineStationInfo> CREATOR = new Creator<RealTimeBusLineStationInfo>() {
        @Override
        public RealTimeBusLineStationInfo createFromParcel(Parcel in) {
            return new RealTimeBusLineStationInfo(in);
        }

        @Override
        public RealTimeBusLineStationInfo[] newArray(int size) {
            return new RealTimeBusLineStationInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes name, location, uid, status and vehicle list. This sequence is the contract that the
     * parcel constructor above must follow.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stationName);
        dest.writeParcelable(location, flags);
        dest.writeString(uid);
        dest.writeInt(rtBusStatus);
        dest.writeList(vehicleInfo);
    }
}
