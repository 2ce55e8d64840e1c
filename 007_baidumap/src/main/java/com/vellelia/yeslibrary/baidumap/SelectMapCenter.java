/*
 * Keeps a marker on the map's center so the user picks a location by panning. The constructor
 * registers for map status changes and calls setCenter, which adds a marker at the current center
 * through the component's MarkerManager and makes it the current marker. While the map moves, that
 * marker follows the new center. When movement ends, the form's OnMoveFinish event script is
 * posted as a task bound to this component.
 */
package com.vellelia.yeslibrary.baidumap;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.vellelia.yeslibrary.ui.chain.ChainTaskQueueEntry;
import com.vellelia.yigo.meta.form.component.control.map.MetaMapDraw;
import com.vellelia.yigo.meta.form.component.control.map.MetaMapEvent;
import com.vellelia.yigo.meta.form.component.control.map.MetaMapEventCollection;

public class SelectMapCenter
        implements   BaiduMap.OnMapStatusChangeListener {

    MapView view;
    BaiduMap baiduMap;
    Map state;

    public SelectMapCenter(MapView view, Map state) {
        this.state = state;
        this.view = view;
        baiduMap = view.getMap();
        baiduMap.setOnMapStatusChangeListener(this);
        setCenter();
    }

    public void setCenter() {
        MapStatus mapStatus = baiduMap.getMapStatus();
        MarkerManager markerManager = state.getMarkerManager();
        LatLng centerLatLng = mapStatus.target;
        Object markerToken = markerManager.addPoint(centerLatLng);
        // The Marker is kept in a field because onMapStatusChange repositions it on each status
        // change; the constructor calls setCenter so it is set.
        this.marker = markerManager.getMarker(markerToken);
        markerManager.setCurrentMarkerToken(markerToken);
    }

    private Marker marker;
    /**
     * Both start callbacks are empty; nothing happens when a move begins.
     */
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        marker.setPosition(mapStatus.target);
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        MetaMapDraw meta = (MetaMapDraw) state.getMetaComp();
        MetaMapEventCollection eventCollection = meta.getEventCollection();
        // The event is null when there is no event collection or no OnMoveFinish entry.
        MetaMapEvent event = eventCollection == null ? null : eventCollection.get("OnMoveFinish");

        ChainTaskQueueEntry task = ChainTaskQueueEntry.newInstance(view);
        task.setComponent(state);
        task.addBaseScript(event, null, null);
        task.post();
    }
}
