/*
 * Carries one direction of a bus line in a nearby-bus result: its description, line uid, remaining
 * stops, first and last bus times, headway, running status, next-arrival range, and the vehicles
 * on it. Instances travel between Android components as Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in the same order. The nested vehicle list is written with
 * writeList and read back with readArrayList, using the vehicle class loader.
 */
package com.baidu.mapapi.realtimebus.nearbybus;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RealTimeNearbyBusDirectionInfo implements Parcelable {

    /**
     * 	公交线路方向描述
     */
    private String directionName;

    /**
     * 	公交线路uid
     */
    private String lineUid;

    /**
     * 还剩余多少站
     */
    private int remainStops;

    /**
     * 	   公交首车时间
     */
    private String startTime;

    /**
     * 	   公交末车时间
     */
    private String endTime;
    /**
     * 	   公交班次间隔
     */
    private String headway;

    /**
     * 当前线路运行状态
     */
    private int rtBusStatus;

    /**
     * 下一班车到站时间范围
     */
    private String nextArrRange;

    /**
     * Vehicles on this direction. A null list is carried through writeList and readArrayList as
     * null.
     */
    private List<RealTimeNearbyBusVehicleInfo> vehicleInfos;

    public RealTimeNearbyBusDirectionInfo() {
    }

    public String getDirectionName() {
        return directionName;
    }

    public void setDirectionName(String directionName) {
        this.directionName = directionName;
    }

    public String getLineUid() {
        return lineUid;
    }

    public void setLineUid(String lineUid) {
        this.lineUid = lineUid;
    }

    public int getRemainStops() {
        return remainStops;
    }

    public void setRemainStops(int remainStops) {
        this.remainStops = remainStops;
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

    public List<RealTimeNearbyBusVehicleInfo> getRealTimeNearbyBusVehicleInfo() {
        return vehicleInfos;
    }

    public void setRealTimeNearbyBusVehicleInfo(List<RealTimeNearbyBusVehicleInfo> realTimeNearbyBusVehicleInfo) {
        this.vehicleInfos = realTimeNearbyBusVehicleInfo;
    }

    /**
     * Reads in exactly the order writeToParcel writes: string, string, int, string, string,
     * string, int, string, list. Swapping two reads of the same kind, such as startTime and
     * endTime, would silently swap their values. Reading a different kind would misalign every
     * later field.
     */
    protected RealTimeNearbyBusDirectionInfo(Parcel in) {
        directionName = in.readString();
        lineUid = in.readString();
        remainStops = in.readInt();
        startTime = in.readString();
        endTime = in.readString();
        headway = in.readString();
        rtBusStatus = in.readInt();
        nextArrRange = in.readString();
        // The vehicle class loader lets Android find RealTimeNearbyBusVehicleInfo and rebuild each
        // list element through its CREATOR.
        vehicleInfos = in.readArrayList(RealTimeNearbyBusVehicleInfo.class.getClassLoader());
    }

    /**
     * Required by Parcelable. createFromParcel and newArray simply delegate to createInstance and
     * createArray.
     */
    public static final Creator<RealTimeNearbyBusDirectionInfo> CREATOR = new Creator<RealTimeNearbyBusDirectionInfo>() {
        public RealTimeNearbyBusDirectionInfo createInstance(Parcel in) {
            return new RealTimeNearbyBusDirectionInfo(in);
        }

        public RealTimeNearbyBusDirectionInfo[] createArray(int size) {
            return new RealTimeNearbyBusDirectionInfo[size];
        }

        @Override
        public RealTimeNearbyBusDirectionInfo[] newArray(int i) {
            return createArray(i);
        }

        @Override
        public RealTimeNearbyBusDirectionInfo createFromParcel(Parcel parcel) {
            return createInstance(parcel);
        }
    };

    @Override
    public int describeContents() {
        // Zero means the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(directionName);
        dest.writeString(lineUid);
        dest.writeInt(remainStops);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(headway);
        dest.writeInt(rtBusStatus);
        dest.writeString(nextArrRange);
        dest.writeList(vehicleInfos);
    }

    /**
     * Prints only the name, uid, stop count, and first and last times. Headway, status, arrival
     * range and vehicles do not appear in log output.
     */
    @Override
    public String toString() {
        return "Direction{" +
                "directionName='" + directionName + '\'' +
                ", lineUid='" + lineUid + '\'' +
                ", remainStops=" + remainStops +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                '}';
    }
}
