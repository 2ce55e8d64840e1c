package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the map SDK's map renderer: keeps the map status, the layer switches, the
 * my-location data and the overlays, and calls the listeners. Nothing is drawn; the
 * {@code perform...} methods stand for the user's gestures (a tap on the map, a POI or a marker,
 * a drag of the map) and call the listeners as the renderer would.
 */
public class BaiduMap {

    public static final int REASON_GESTURE = 1;
    public static final int REASON_API_ANIMATION = 2;

    /** Taps on the map and on its POIs. */
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    /** Taps on markers; true when the tap is handled. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Movement of the map: start, each step, and the end. */
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapStatusChangeStart(MapStatus mapStatus, int reason);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    private MapStatus mapStatus = new MapStatus.Builder().target(new LatLng(39.915, 116.404)).zoom(12).build();
    private boolean trafficEnabled;
    private boolean heatMapEnabled;
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private final List<Overlay> overlays = new ArrayList<>();
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setBaiduHeatMapEnabled(boolean enabled) {
        heatMapEnabled = enabled;
    }

    public boolean isBaiduHeatMapEnabled() {
        return heatMapEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    /** Moves at once to the end status: the listener sees the start, one step and the end. */
    public void animateMapStatus(MapStatusUpdate update) {
        move(REASON_API_ANIMATION, update.apply(mapStatus));
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    /** The overlays now on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(overlays);
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    /** The user taps the map at a point where there is no POI or marker. */
    public void performMapClick(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    /** The user taps a POI of the base map. */
    public void performMapPoiClick(MapPoi poi) {
        if (mapClickListener != null) {
            mapClickListener.onMapPoiClick(poi);
        }
    }

    /** The user taps a marker; only a marker on the map reaches the listener. */
    public boolean performMarkerClick(Marker marker) {
        return markerClickListener != null && overlays.contains(marker)
                && markerClickListener.onMarkerClick(marker);
    }

    /** The user drags the map centre through the given points; the last one is where it stops. */
    public void performDrag(LatLng... path) {
        MapStatus[] steps = new MapStatus[path.length];
        for (int i = 0; i < path.length; i++) {
            steps[i] = new MapStatus.Builder(mapStatus).target(path[i]).build();
        }
        move(REASON_GESTURE, steps);
    }

    private void move(int reason, MapStatus... steps) {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(mapStatus, reason);
        }
        for (MapStatus step : steps) {
            mapStatus = step;
            if (statusChangeListener != null) {
                statusChangeListener.onMapStatusChange(step);
            }
        }
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeFinish(mapStatus);
        }
    }
}
