/*
 * A station-bus direction record holds one line direction seen from one station: its timetable
 * strings, the status code and the arrival entries of the vehicles coming next. It is nested
 * inside RealTimeBusStationLineInfo and crosses process boundaries as a Parcelable. The parcel
 * constructor must read fields in exactly the order writeToParcel writes them, because Parcel
 * stores values by position and not by name.
 */
package com.baidu.mapapi.realtimebus.stationbus;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RealTimeBusDirectionInfo implements Parcelable {
    /**
     * 线路id
     */
    private String lineUid;

    /**
     * 线路方向
     */
    private String directionName;

    /**
     * 站点uid
     */
    private String stationUid;

    /**
     * 首班车时间
     */
    private String startTime;

    /**
     * 末班车时间
     */
    private String endTime;

    /**
     * 发车间隔
     */
    private String headway;

    /**
     * 到站信息
     */
    private List<RealTimeBusStationVehicleInfo> realTimeBusInfo;

    /**
     * 线路的实时公交状态
     */
    private int rtBusStatus;

    /**
     * 下个车次到站时间范围
     */
    private String nextArrRange;

    public String getDirectionName() {
        return directionName;
    }

    public void setDirectionName(String directionName) {
        this.directionName = directionName;
    }

    public String getStationUid() {
        return stationUid;
    }

    public void setStationUid(String stationUid) {
        this.stationUid = stationUid;
    }

    public String getLineUid() {
        return lineUid;
    }

    public void setLineUid(String lineUid) {
        this.lineUid = lineUid;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getHeadway() {
        return headway;
    }

    public void setHeadway(String headway) {
        this.headway = headway;
    }

    public List<RealTimeBusStationVehicleInfo> getRealTimeBusInfo() {
        return realTimeBusInfo;
    }

    public void setRealTimeBusInfo(List<RealTimeBusStationVehicleInfo> realTimeBusInfo) {
        this.realTimeBusInfo = realTimeBusInfo;
    }

    public int getRtBusStatus() {
        return rtBusStatus;
    }

    public void setRtBusStatus(int rtBusStatus) {
        this.rtBusStatus = rtBusStatus;
    }

    public String getNextArrRange() {
        return nextArrRange;
    }

    public void setNextArrRange(String nextArrRange) {
        this.nextArrRange = nextArrRange;
    }

    public RealTimeBusDirectionInfo() {
    }

    /**
     * Rebuilds an instance for CREATOR. The read order is directionName, stationUid, lineUid, and
     * so on, which differs from the field declaration order. It must match writeToParcel step for
     * step, or each string would land in the wrong field.
     */
    protected RealTimeBusDirectionInfo(Parcel in) {
        directionName = in.readString();
        stationUid = in.readString();
        lineUid = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        headway = in.readString();
        // Reads the element count and then builds each vehicle entry through its CREATOR. A count
        // of -1, which writeTypedList writes for a null list, yields null rather than an empty
        // list.
        realTimeBusInfo = in.createTypedArrayList(RealTimeBusStationVehicleInfo.CREATOR);
        rtBusStatus = in.readInt();
        nextArrRange = in.readString();
    }

    /**
     * Android calls this factory to turn parcel bytes back into objects. newArray exists so typed
     * arrays of this class can be unparceled.
     */
    public static final Creator<RealTimeBusDirectionInfo> CREATOR = new Creator<RealTimeBusDirectionInfo>() {
        @Override
        public RealTimeBusDirectionInfo createFromParcel(Parcel in) {
            return new RealTimeBusDirectionInfo(in);
        }

        @Override
        public RealTimeBusDirectionInfo[] newArray(int size) {
            return new RealTimeBusDirectionInfo[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the same order the parcel constructor reads them. A null string is
     * written as a -1 length marker and read back as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(directionName);
        parcel.writeString(stationUid);
        parcel.writeString(lineUid);
        parcel.writeString(startTime);
        parcel.writeString(endTime);
        parcel.writeString(headway);
        // Writes the list without per-element class names, so the reader must know the element
        // type. The constructor supplies it through RealTimeBusStationVehicleInfo.CREATOR.
        parcel.writeTypedList(realTimeBusInfo);
        parcel.writeInt(rtBusStatus);
        parcel.writeString(nextArrRange);
    }
}
