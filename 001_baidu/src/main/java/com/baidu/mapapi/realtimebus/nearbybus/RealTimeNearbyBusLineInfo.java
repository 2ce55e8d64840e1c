/*
 * Groups the directions of one named bus line that serves a nearby station. It is Parcelable:
 * writeToParcel puts the name first, then the direction list via writeList. The Parcel constructor
 * reads them back in that same order, using the direction class's loader so each element is
 * rebuilt through RealTimeNearbyBusDirectionInfo.CREATOR.
 */
package com.baidu.mapapi.realtimebus.nearbybus;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RealTimeNearbyBusLineInfo implements Parcelable {

    /**
     * 该线路名称
     */
    private String lineName;

    /**
     * One entry per direction of this line. Each entry carries its own vehicle list, so this field
     * holds the rest of the tree below the line.
     */
    private List<RealTimeNearbyBusDirectionInfo> directionInfos;

    public RealTimeNearbyBusLineInfo() {
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public List<RealTimeNearbyBusDirectionInfo> getRealTimeNearByBusDirectionInfo() {
        return directionInfos;
    }

    public void setRealTimeNearByBusDirectionInfo(List<RealTimeNearbyBusDirectionInfo> realTimeNearbyBusDirectionInfo) {
        this.directionInfos = realTimeNearbyBusDirectionInfo;
    }

    /**
     * Read order must match writeToParcel: name first, then the list. Adding a field means
     * inserting it at the same position in both methods.
     */
    protected RealTimeNearbyBusLineInfo(Parcel in) {
        lineName = in.readString();
        directionInfos = in.readArrayList(RealTimeNearbyBusDirectionInfo.class.getClassLoader());
    }

    public static final Creator<RealTimeNearbyBusLineInfo> CREATOR = new Creator<RealTimeNearbyBusLineInfo>() {
        public RealTimeNearbyBusLineInfo createInstance(Parcel in) {
            return new RealTimeNearbyBusLineInfo(in);
        }

        public RealTimeNearbyBusLineInfo[] createArray(int size) {
            return new RealTimeNearbyBusLineInfo[size];
        }

        @Override
        public RealTimeNearbyBusLineInfo[] newArray(int i) {
            return createArray(i);
        }

        @Override
        public RealTimeNearbyBusLineInfo createFromParcel(Parcel parcel) {
            return createInstance(parcel);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lineName);
        dest.writeList(directionInfos);
    }

    /**
     * Includes the direction list, so the output nests each direction's own toString.
     */
    @Override
    public String toString() {
        return "NearbyBusLine{" +
                "lineName='" + lineName + '\'' +
                ", realTimeNearbyBusDirectionInfo=" + directionInfos +
                '}';
    }
}
