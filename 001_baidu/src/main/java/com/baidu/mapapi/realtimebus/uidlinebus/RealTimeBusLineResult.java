/*
 * The search result for one bus line queried by uid. It gathers the line's stations with their
 * vehicles, the route points, prices, timetable strings, the nearest-station index and the paired
 * line. Parceling uses three styles in one fixed sequence: generic lists with per-element class
 * names, tagged values for the two time strings, and a nested Parcelable for the pair info. Any
 * field added must be written and read at the same position on both sides.
 */
package com.baidu.mapapi.realtimebus.uidlinebus;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapsdkplatform.realtimebus.base.SearchResult;

import java.util.List;

public class RealTimeBusLineResult extends SearchResult implements Parcelable {
    /**
     * 公交线路站点信息，包含车辆信息
     */
    private List<RealTimeBusLineStationInfo> realTimeBusLineStationInfo;

    /**
     * 公交线路名
     */
    private String busLineName;

    /**
     * 数据更新间隔
     */
    private int updateInterval;

    /**
     * 线路的uid
     */
    private String uid;

    /**
     * 线路经过的地理位置，位置点
     */
    private List<LatLng> points;

    /**
     * 总费用
     */
    private int totalPrice;

    /**
     * 末班车时间
     */
    private String endTime;

    /**
     * 首班车时间
     */
    private String startTime;

    /**
     * 底价
     */
    private int basicPrice;

    /**
     * 线路方向
     */
    private String busLineDirection;

    /**
     * 发车间隔
     */
    private String headway;

    /**
     * 最近的站点下标
     */
    private String nearestStationIdx;

    /**
     * 对应线路信息
     */
    private RealTimeBusLinePairLineInfo realTimeBusLinePairLineInfo;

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

    public List<RealTimeBusLineStationInfo> getRealTimeBusLineStationInfo() {
        return realTimeBusLineStationInfo;
    }

    public void setRealTimeBusLineStationInfo(List<RealTimeBusLineStationInfo> realTimeBusLineStationInfo) {
        this.realTimeBusLineStationInfo = realTimeBusLineStationInfo;
    }

    public String getBusLineName() {
        return busLineName;
    }

    public void setBusLineName(String busLineName) {
        this.busLineName = busLineName;
    }

    public int getUpdateInterval() {
        return updateInterval;
    }

    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = points;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getBasicPrice() {
        return basicPrice;
    }

    public void setBasicPrice(int basicPrice) {
        this.basicPrice = basicPrice;
    }

    public String getBusLineDirection() {
        return busLineDirection;
    }

    public void setBusLineDirection(String busLineDirection) {
        this.busLineDirection = busLineDirection;
    }

    public String getHeadway() {
        return headway;
    }

    public void setHeadway(String headway) {
        this.headway = headway;
    }

    public String getNearestStationIdx() {
        return nearestStationIdx;
    }

    public void setNearestStationIdx(String nearestStationIdx) {
        this.nearestStationIdx = nearestStationIdx;
    }

    public RealTimeBusLinePairLineInfo getRealTimeBusLinePairLineInfo() {
        return realTimeBusLinePairLineInfo;
    }

    public void setRealTimeBusLinePairLineInfo(RealTimeBusLinePairLineInfo realTimeBusLinePairLineInfo) {
        this.realTimeBusLinePairLineInfo = realTimeBusLinePairLineInfo;
    }

    public RealTimeBusLineResult() {
    }

    /**
     * Restores all thirteen fields in the write order. Only the fields handled here survive the
     * trip. SearchResult contents are not read.
     */
    protected RealTimeBusLineResult(Parcel in) {
        // Each element carries its own class name, which is resolved through this loader. A null
        // list written by writeList comes back as null.
        realTimeBusLineStationInfo = in.readArrayList(RealTimeBusLineStationInfo.class.getClassLoader());
        busLineName = in.readString();
        updateInterval = in.readInt();
        uid = in.readString();
        // The route points use the same generic list encoding, so each LatLng is resolved through
        // the LatLng class loader.
        points = in.readArrayList(LatLng.class.getClassLoader());
        totalPrice = in.readInt();
        // readValue first reads a type tag. A null written by writeValue comes back as null, and a
        // string comes back as a String, so the cast holds for both cases.
        endTime = (String) in.readValue(String.class.getClassLoader());
        startTime = (String) in.readValue(String.class.getClassLoader());
        basicPrice = in.readInt();
        busLineDirection = in.readString();
        headway = in.readString();
        nearestStationIdx = in.readString();
        // Reads a class name and, if it is not null, builds the object through that class's
        // CREATOR. A null pair info round-trips as null.
        realTimeBusLinePairLineInfo = in.readParcelable(RealTimeBusLinePairLineInfo.class.getClassLoader());
    }

    public static final Creator<RealTimeBusLineResult> CREATOR = new Creator<RealTimeBusLineResult>() {
        @Override
        public RealTimeBusLineResult createFromParcel(Parcel in) {
            return new RealTimeBusLineResult(in);
        }

        @Override
        public RealTimeBusLineResult[] newArray(int size) {
            return new RealTimeBusLineResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write sequence below defines the parcel layout that the constructor above depends on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList records each station with its class name, which lets the reader use
        // readArrayList without a CREATOR.
        dest.writeList(realTimeBusLineStationInfo);
        dest.writeString(busLineName);
        dest.writeInt(updateInterval);
        dest.writeString(uid);
        dest.writeList(points);
        dest.writeInt(totalPrice);
        // writeValue adds a type tag before each string. That makes the encoding different from
        // writeString, so these two fields must keep the readValue counterparts.
        dest.writeValue(endTime);
        dest.writeValue(startTime);
        dest.writeInt(basicPrice);
        dest.writeString(busLineDirection);
        dest.writeString(headway);
        dest.writeString(nearestStationIdx);
        // Writes the class name followed by the object's own writeToParcel output, passing the
        // caller's flags through.
        dest.writeParcelable(realTimeBusLinePairLineInfo, flags);
    }
}
