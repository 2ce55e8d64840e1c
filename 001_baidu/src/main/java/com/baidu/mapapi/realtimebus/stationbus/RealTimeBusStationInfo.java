/*
 * One station's real-time bus summary: the per-line entries, the number of lines, the refresh
 * interval and the first-or-last-station flag. It is an element of
 * RealTimeBusStationInfoListResult and contains RealTimeBusStationLineInfo items. Parceling writes
 * and reads the list first and then the three ints, so both sides stay aligned.
 */
package com.baidu.mapapi.realtimebus.stationbus;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RealTimeBusStationInfo implements Parcelable {
    /**
     * Holds one entry per line serving this station. The list is set from outside, and no code
     * here keeps it in step with rtBusLineNum.
     */
    private List<RealTimeBusStationLineInfo> realTimeBusStationLineInfo;

    /**
     * 实时公交线路条数
     */
    private int rtBusLineNum;

    /**
     * 实时公交信息对应的数据更新频率
     */
    private int rtBusUpdateInterval;

    /**
     * 当前站点是否位于线路的首末站
     */
    private int isFPStation;

    /**
     * Restores fields in the same order writeToParcel used: the typed list, then rtBusLineNum,
     * rtBusUpdateInterval and isFPStation. Swapping any two int reads would silently exchange
     * their values, because the parcel carries no field names.
     */
    protected RealTimeBusStationInfo(Parcel in) {
        // A null list written as count -1 comes back as null.
        realTimeBusStationLineInfo = in.createTypedArrayList(RealTimeBusStationLineInfo.CREATOR);
        rtBusLineNum = in.readInt();
        rtBusUpdateInterval = in.readInt();
        isFPStation = in.readInt();
    }

    public RealTimeBusStationInfo() {
    }

    public List<RealTimeBusStationLineInfo> getRealTimeBusStationLineInfo() {
        return realTimeBusStationLineInfo;
    }

    public void setRealTimeBusStationLineInfo(List<RealTimeBusStationLineInfo> realTimeBusStationLineInfo) {
        this.realTimeBusStationLineInfo = realTimeBusStationLineInfo;
    }

    public int getRtBusLineNum() {
        return rtBusLineNum;
    }

    public void setRtBusLineNum(int rtBusLineNum) {
        this.rtBusLineNum = rtBusLineNum;
    }

    public int getRtBusUpdateInterval() {
        return rtBusUpdateInterval;
    }

    public void setRtBusUpdateInterval(int rtBusUpdateInterval) {
        this.rtBusUpdateInterval = rtBusUpdateInterval;
    }

    public int getIsFPStation() {
        return isFPStation;
    }

    public void setIsFPStation(int isFPStation) {
        this.isFPStation = isFPStation;
    }

    /**
     * Lets Parcel recreate this class, either singly or as typed arrays.
     */
    public static final Creator<RealTimeBusStationInfo> CREATOR = new Creator<RealTimeBusStationInfo>() {
        @Override
        public RealTimeBusStationInfo createFromParcel(Parcel in) {
            return new RealTimeBusStationInfo(in);
        }

        @Override
        public RealTimeBusStationInfo[] newArray(int size) {
            return new RealTimeBusStationInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes with writeTypedList, which omits element class names. This only works because the
     * reader passes RealTimeBusStationLineInfo.CREATOR.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(realTimeBusStationLineInfo);
        parcel.writeInt(rtBusLineNum);
        parcel.writeInt(rtBusUpdateInterval);
        parcel.writeInt(isFPStation);
    }
}
