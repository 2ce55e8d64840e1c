/*
 * One vehicle on a queried line: a tip string, the remaining time, distance and stop count, its
 * position and a numeric id. It is nested in RealTimeBusLineStationInfo's vehicle list. Parceling
 * writes a string, three ints, a nested LatLng and a long, and the constructor reads them back in
 * the same sequence.
 */
package com.baidu.mapapi.realtimebus.uidlinebus;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

public class RealTimeBusLineVehicleInfo implements Parcelable {
    /**
     * 车辆提醒语
     */
    private String remainTip;

    /**
     * 剩余到站时间
     */
    private int remainTime;

    /**
     * 剩余到站距离
     */
    private int remainDistance;

    /**
     * 剩余站点数
     */
    private int remainStop;

    /**
     * 车辆当前位置
     */
    private LatLng location;

    /**
     * 车辆的ID
     */
    private long vehicleId;

    public String getRemainTip() {
        return remainTip;
    }

    public void setRemainTip(String remainTip) {
        this.remainTip = remainTip;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public int getRemainDistance() {
        return remainDistance;
    }

    public void setRemainDistance(int remainDistance) {
        this.remainDistance = remainDistance;
    }

    public int getRemainStop() {
        return remainStop;
    }

    public void setRemainStop(int remainStop) {
        this.remainStop = remainStop;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public long getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(long vehicleId) {
        this.vehicleId = vehicleId;
    }

    public RealTimeBusLineVehicleInfo() {
    }

    /**
     * Reads remainTip, the three ints, location, then vehicleId. This matches writeToParcel
     * exactly, so changing either side alone would break the parcel layout.
     */
    protected RealTimeBusLineVehicleInfo(Parcel in) {
        remainTip = in.readString();
        remainTime = in.readInt();
        remainDistance = in.readInt();
        remainStop = in.readInt();
        // readParcelable resolves the stored class name with LatLng's loader. It returns null when
        // the vehicle had no location at write time.
        location = in.readParcelable(LatLng.class.getClassLoader());
        vehicleId = in.readLong();
    }

    /**
     * Recreates vehicles, singly or as typed arrays, when Parcel unmarshals them.
     */
    public static final Creator<RealTimeBusLineVehicleInfo> CREATOR = new Creator<RealTimeBusLineVehicleInfo>() {
        @Override
        public RealTimeBusLineVehicleInfo createFromParcel(Parcel in) {
            return new RealTimeBusLineVehicleInfo(in);
        }

        @Override
        public RealTimeBusLineVehicleInfo[] newArray(int size) {
            return new RealTimeBusLineVehicleInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order string, int, int, int, Parcelable, long. The caller's flags are passed
     * to the nested location.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(remainTip);
        dest.writeInt(remainTime);
        dest.writeInt(remainDistance);
        dest.writeInt(remainStop);
        dest.writeParcelable(location, flags);
        dest.writeLong(vehicleId);
    }
}
