/*
 * Tells how far the next vehicle bound for a station still is, as time, distance and stop count,
 * plus an arrival status code. All four values are plain ints, so parceling is four fixed-width
 * writes and four reads in the same order.
 */
package com.baidu.mapapi.realtimebus.stationbus;

import android.os.Parcel;
import android.os.Parcelable;

public class RealTimeBusStationVehicleInfo implements Parcelable {
    /**
     * 即将到达该站的车辆还有多少时间到站
     */
    private int remainTime;

    /**
     * 即将到达该站的车辆还有多少距离到站
     */
    private int remainDis;

    /**
     * 即将到达该站的车辆还有多少个站
     */
    private int remainStops;

    /**
     * 到站状态
     */
    private int arriveStatus;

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


    public RealTimeBusStationVehicleInfo() {
    }

    /**
     * Reads remainTime, remainDis, remainStops and arriveStatus in that order. The order must
     * mirror writeToParcel, because ints carry no labels and a swap would go unnoticed.
     */
    protected RealTimeBusStationVehicleInfo(Parcel in) {
        remainTime = in.readInt();
        remainDis = in.readInt();
        remainStops = in.readInt();
        arriveStatus = in.readInt();
    }

    /**
     * Parcel uses this factory when a typed list of vehicles is recreated, as
     * RealTimeBusDirectionInfo does.
     */
    public static final Creator<RealTimeBusStationVehicleInfo> CREATOR = new Creator<RealTimeBusStationVehicleInfo>() {
        @Override
        public RealTimeBusStationVehicleInfo createFromParcel(Parcel in) {
            return new RealTimeBusStationVehicleInfo(in);
        }

        @Override
        public RealTimeBusStationVehicleInfo[] newArray(int size) {
            return new RealTimeBusStationVehicleInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes exactly four ints, each taking four bytes in the parcel. No null handling is needed
     * since primitives default to 0 when unset.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(remainTime);
        parcel.writeInt(remainDis);
        parcel.writeInt(remainStops);
        parcel.writeInt(arriveStatus);
    }
}
