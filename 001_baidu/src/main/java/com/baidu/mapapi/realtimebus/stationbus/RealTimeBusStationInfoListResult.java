/*
 * The search result for a station real-time bus query, carrying one RealTimeBusStationInfo per
 * station. Only the station list passes through the parcel. Any state held by SearchResult is
 * neither written nor read here.
 */
package com.baidu.mapapi.realtimebus.stationbus;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapsdkplatform.realtimebus.base.SearchResult;

import java.util.List;

public class RealTimeBusStationInfoListResult extends SearchResult implements Parcelable {

    private List<RealTimeBusStationInfo> realTimeBusStationInfo;

    /**
     * Reads just the typed station list, which is the single value writeToParcel writes.
     */
    protected RealTimeBusStationInfoListResult(Parcel in) {
        realTimeBusStationInfo = in.createTypedArrayList(RealTimeBusStationInfo.CREATOR);
    }

    public RealTimeBusStationInfoListResult() {
    }

    public List<RealTimeBusStationInfo> getRealTimeBusStationInfo() {
        return realTimeBusStationInfo;
    }

    public void setRealTimeBusStationInfo(List<RealTimeBusStationInfo> realTimeBusStationInfo) {
        this.realTimeBusStationInfo = realTimeBusStationInfo;
    }

    public static final Creator<RealTimeBusStationInfoListResult> CREATOR = new Creator<RealTimeBusStationInfoListResult>() {
        @Override
        public RealTimeBusStationInfoListResult createFromParcel(Parcel in) {
            return new RealTimeBusStationInfoListResult(in);
        }

        @Override
        public RealTimeBusStationInfoListResult[] newArray(int size) {
            return new RealTimeBusStationInfoListResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the station list with writeTypedList. A null list is written as count -1.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(realTimeBusStationInfo);
    }
}
