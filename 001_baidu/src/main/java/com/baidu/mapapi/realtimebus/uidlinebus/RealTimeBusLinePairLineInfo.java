/*
 * Describes the paired line of a queried bus line: its name, uid, first and last bus times and
 * direction. It is attached to RealTimeBusLineResult through writeParcelable. The five strings are
 * written and read in one fixed order.
 */
package com.baidu.mapapi.realtimebus.uidlinebus;

import android.os.Parcel;
import android.os.Parcelable;

public class RealTimeBusLinePairLineInfo implements Parcelable {
    /**
     * 公交名
     */
    private String busName;

    /**
     * 线路uid
     */
    private String uid;

    /**
     * 末班车时间
     */
    private String endTime;

    /**
     * 首班车时间
     */
    private String startTime;

    /**
     * 对应线路方向
     */
    private String pairLineDirection;

    public String getBusName() {
        return busName;
    }

    public void setBusName(String busName) {
        this.busName = busName;
    }

    public String getUid() {
        return uid;
    }

    /**
     * The parameter is named lineUid, but it is stored in the field uid, which getUid returns.
     */
    public void setUid(String lineUid) {
        this.uid = lineUid;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getPairLineDirection() {
        return pairLineDirection;
    }

    public void setPairLineDirection(String pairLineDirection) {
        this.pairLineDirection = pairLineDirection;
    }

    public RealTimeBusLinePairLineInfo() {
    }

    /**
     * Reads busName, uid, endTime, startTime and pairLineDirection. Here endTime comes before
     * startTime, mirroring the write order below. Any reordering on one side alone would swap the
     * two times.
     */
    protected RealTimeBusLinePairLineInfo(Parcel in) {
        busName = in.readString();
        uid = in.readString();
        endTime = in.readString();
        startTime = in.readString();
        pairLineDirection = in.readString();
    }

    /**
     * Used by readParcelable in RealTimeBusLineResult once the class name has been resolved.
     */
    public static final Creator<RealTimeBusLinePairLineInfo> CREATOR = new Creator<RealTimeBusLinePairLineInfo>() {
        @Override
        public RealTimeBusLinePairLineInfo createFromParcel(Parcel in) {
            return new RealTimeBusLinePairLineInfo(in);
        }

        @Override
        public RealTimeBusLinePairLineInfo[] newArray(int size) {
            return new RealTimeBusLinePairLineInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the five strings in the same order the constructor reads them. A null string is
     * written as a -1 length marker and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(busName);
        dest.writeString(uid);
        dest.writeString(endTime);
        dest.writeString(startTime);
        dest.writeString(pairLineDirection);
    }
}
