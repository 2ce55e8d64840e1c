/*
 * Top-level answer to a nearby-bus search: the stations found, a city id and an update interval,
 * built on the shared SearchResult type. Being Parcelable, the whole tree of stations, lines,
 * directions and vehicles can be passed between Android components in one parcel. Writing the
 * station list recurses down that tree through each element's own writeToParcel.
 */
package com.baidu.mapapi.realtimebus.nearbybus;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapsdkplatform.realtimebus.base.SearchResult;

import java.util.List;

public final class RealTimeNearbyBusResult extends SearchResult implements Parcelable {
    /**
     * 更新间隔
     */
    private int updateInterval;

    private int cityId;

    /**
     * Stations found near the query point. Each holds its lines, which hold directions, which hold
     * vehicles.
     */
    private List<RealTimeNearbyBusStationInfo> stationInfos;

    public List<RealTimeNearbyBusStationInfo> getRealTimeNearByBusStationInfo() {
        return stationInfos;
    }

    public void setRealTimeNearByBusStationInfo(List<RealTimeNearbyBusStationInfo> realTimeNearbyBusStationInfo) {
        this.stationInfos = realTimeNearbyBusStationInfo;
    }

    public int getUpdateInterval() {
        return updateInterval;
    }

    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }

    public int getCityID() {
        return cityId;
    }

    public void setCityID(int cityID) {
        this.cityId = cityID;
    }

    /**
     * Order here is station list, then updateInterval, then cityId. This differs from the field
     * declaration order but matches writeToParcel, so both must change together. Only these three
     * fields are read, so this constructor restores nothing held by SearchResult.
     */
    protected RealTimeNearbyBusResult(Parcel in) {
        stationInfos = in.readArrayList(RealTimeNearbyBusStationInfo.class.getClassLoader());
        updateInterval = in.readInt();
        cityId = in.readInt();
    }

    public static final Creator<RealTimeNearbyBusResult> CREATOR = new Creator<RealTimeNearbyBusResult>() {
        public RealTimeNearbyBusResult createInstance(Parcel in) {
            return new RealTimeNearbyBusResult(in);
        }

        public RealTimeNearbyBusResult[] createArray(int size) {
            return new RealTimeNearbyBusResult[size];
        }

        @Override
        public RealTimeNearbyBusResult[] newArray(int i) {
            return createArray(i);
        }

        @Override
        public RealTimeNearbyBusResult createFromParcel(Parcel parcel) {
            return createInstance(parcel);
        }
    };

    public RealTimeNearbyBusResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list goes first, mirroring the constructor; moving it after the ints in only one
        // method would misread every value.
        dest.writeList(stationInfos);
        dest.writeInt(updateInterval);
        dest.writeInt(cityId);
    }

    @Override
    public String toString() {
        return "RealTimeListBusResponseResult{" +
                "realTimeNearbyBusStationInfo=" + stationInfos +
                ", updateInterval=" + updateInterval +
                ", cityID=" + cityId +
                '}';
    }
}
