/*
 * Describes one stop near the query point: its name, distance, location, label, uid, and the bus
 * lines serving it. The Parcelable order is name, distance, line list, location, label, uid, and
 * the constructor and writeToParcel must keep that order in step. The line list is nested
 * Parcelable data, so one station carries its lines, their directions and their vehicles.
 */
package com.baidu.mapapi.realtimebus.nearbybus;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RealTimeNearbyBusStationInfo implements Parcelable {
    /**
     * 站点名
     */
    private String stationName;
    /**
     * 距离站点距离
     */
    private int distance;

    /**
     * 车站上存在的服务的公交线路
     */
    private List<RealTimeNearbyBusLineInfo> lineInfos;

    /**
     * Coordinates of the stop, stored as a Parcelable LatLng and restored using LatLng's own class
     * loader.
     */
    private LatLng location;

    /**
     * 站点标识
     */
    private String stationLabel;

    /**
     * 站点uid
     */
    private String uid;

    public RealTimeNearbyBusStationInfo() {

    }

    /**
     * Reads a string, an int, a list, a Parcelable, then two strings. This must match
     * writeToParcel item for item.
     */
    protected RealTimeNearbyBusStationInfo(Parcel in) {
        stationName = in.readString();
        distance = in.readInt();
        lineInfos = in.readArrayList(RealTimeNearbyBusLineInfo.class.getClassLoader());
        // readParcelable pairs with writeParcelable below, which also records the class name, so a
        // null location comes back as null.
        location = in.readParcelable(LatLng.class.getClassLoader());
        stationLabel = in.readString();
        uid = in.readString();
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public String getStationLabel() {
        return stationLabel;
    }

    public void setStationLabel(String stationLabel) {
        this.stationLabel = stationLabel;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public List<RealTimeNearbyBusLineInfo> getRealTimeNearbyBusLineInfo() {
        return lineInfos;
    }

    public void setRealTimeNearbyBusLineInfo(List<RealTimeNearbyBusLineInfo> realTimeNearbyBusLineInfo) {
        this.lineInfos = realTimeNearbyBusLineInfo;
    }

    /**
     * Android calls createFromParcel for each station element when the result's station list is
     * read.
     */
    public static final Creator<RealTimeNearbyBusStationInfo> CREATOR = new Creator<RealTimeNearbyBusStationInfo>() {
        public RealTimeNearbyBusStationInfo createInstance(Parcel in) {
            return new RealTimeNearbyBusStationInfo(in);
        }

        public RealTimeNearbyBusStationInfo[] createArray(int size) {
            return new RealTimeNearbyBusStationInfo[size];
        }

        public RealTimeNearbyBusStationInfo[] newArray(int i) {
            return createArray(i);
        }

        public RealTimeNearbyBusStationInfo createFromParcel(Parcel parcel) {
            return createInstance(parcel);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stationName);
        dest.writeInt(distance);
        dest.writeList(lineInfos);
        dest.writeParcelable(location, flags);
        dest.writeString(stationLabel);
        dest.writeString(uid);
    }

    /**
     * Prints name, distance and lines. Location, label and uid are left out of log output.
     */
    @Override
    public String toString() {
        return "BusStation{" +
                "stationName='" + stationName + '\'' +
                ", distance=" + distance +
                ", realTimeNearbyBusLineInfo=" + lineInfos +
                '}';
    }
}
