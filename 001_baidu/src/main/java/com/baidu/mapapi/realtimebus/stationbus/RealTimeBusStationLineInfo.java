/*
 * Names one bus line and lists its direction records as seen from a station. Unlike its siblings,
 * it parcels the direction list with the generic writeList/readArrayList pair instead of the typed
 * pair.
 */
package com.baidu.mapapi.realtimebus.stationbus;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RealTimeBusStationLineInfo implements Parcelable {
    private String lineName;
    private List<RealTimeBusDirectionInfo> busDirectionInfo;

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public List<RealTimeBusDirectionInfo> getBusDirectionInfo() {
        return busDirectionInfo;
    }

    public void setBusDirectionInfo(List<RealTimeBusDirectionInfo> busDirectionInfo) {
        this.busDirectionInfo = busDirectionInfo;
    }

    /**
     * Reads the name, then the list, matching the write order.
     */
    protected RealTimeBusStationLineInfo(Parcel in) {
        lineName = in.readString();
        // readArrayList reads the class name stored with each element and resolves it through the
        // given loader. That is why this list needs no CREATOR argument here.
        busDirectionInfo = in.readArrayList(RealTimeBusDirectionInfo.class.getClassLoader());
    }

    public RealTimeBusStationLineInfo() {
    }

    public static final Creator<RealTimeBusStationLineInfo> CREATOR = new Creator<RealTimeBusStationLineInfo>() {
        @Override
        public RealTimeBusStationLineInfo createFromParcel(Parcel in) {
            return new RealTimeBusStationLineInfo(in);
        }

        @Override
        public RealTimeBusStationLineInfo[] newArray(int size) {
            return new RealTimeBusStationLineInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(lineName);
        // writeList stores every element through writeValue with a type tag, so each
        // RealTimeBusDirectionInfo is written as a Parcelable together with its class name.
        parcel.writeList(busDirectionInfo);
    }
}
