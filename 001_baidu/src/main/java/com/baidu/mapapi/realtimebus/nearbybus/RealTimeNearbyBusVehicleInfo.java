/*
 * Describes one bus approaching a stop: remaining time, distance and stops, an arrival status code
 * and a vehicle id. It is the leaf of the nearby-bus result tree and holds only primitives. Its
 * parcel form is therefore four ints followed by one long, written and read in the same order.
 */
package com.baidu.mapapi.realtimebus.nearbybus;

import android.os.Parcel;
import android.os.Parcelable;

public class RealTimeNearbyBusVehicleInfo implements Parcelable {

    /**
     * 公交车到站剩余时间
     */
    private int remainTime;

    /**
     * 公交车到站剩余距离
     */
    private int remainDis;

    /**
     * 公交车到站剩余站数
     */
    private int remainStops;

    /**
     * 到站状态
     */
    private int arriveStatus;

    /**
     * 公交车唯一ID
     */
    private long vehicleId;

    public RealTimeNearbyBusVehicleInfo() {
    }

    public int getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public int getRemainDis() {
        return remainDis;
    }

    public void setRemainDis(int remainDis) {
        this.remainDis = remainDis;
    }

    public int getRemainStops() {
        return remainStops;
    }

    public void setRemainStops(int remainStops) {
        this.remainStops = remainStops;
    }

    public int getArriveStatus() {
        return arriveStatus;
    }

    public void setArriveStatus(int arriveStatus) {
        this.arriveStatus = arriveStatus;
    }

    public long getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(long vehicleId) {
        this.vehicleId = vehicleId;
    }

    /**
     * vehicleId is a long and must be read last with readLong. Reading it as an int, or before the
     * ints, would shift every value read after it.
     */
    protected RealTimeNearbyBusVehicleInfo(Parcel in) {
        remainTime = in.readInt();
        remainDis = in.readInt();
        remainStops = in.readInt();
        arriveStatus = in.readInt();
        vehicleId = in.readLong();
    }

    /**
     * The direction class's readArrayList reaches this CREATOR to rebuild each vehicle in its
     * list.
     */
    public static final Creator<RealTimeNearbyBusVehicleInfo> CREATOR = new Creator<RealTimeNearbyBusVehicleInfo>() {
        public RealTimeNearbyBusVehicleInfo createInstance(Parcel in) {
            return new RealTimeNearbyBusVehicleInfo(in);
        }

        public RealTimeNearbyBusVehicleInfo[] createArray(int size) {
            return new RealTimeNearbyBusVehicleInfo[size];
        }

        @Override
        public RealTimeNearbyBusVehicleInfo[] newArray(int i) {
            return createArray(i);
        }

        @Override
        public RealTimeNearbyBusVehicleInfo createFromParcel(Parcel parcel) {
            return createInstance(parcel);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order mirrors the Parcel constructor, so a new field must be added at the same
     * position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(remainTime);
        dest.writeInt(remainDis);
        dest.writeInt(remainStops);
        dest.writeInt(arriveStatus);
        dest.writeLong(vehicleId);
    }
}
