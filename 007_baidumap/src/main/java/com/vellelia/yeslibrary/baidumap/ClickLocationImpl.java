/*
 * Handles taps on a Baidu map by keeping a single selection marker. A tap on blank map or on a
 * point of interest first removes the previous selection marker through the shared MarkerManager.
 * It then adds a marker at the tapped position, records it as current, and posts the form's
 * matching map event script. The MarkerManager's current token is the state these handlers share,
 * and tapping the current marker itself clears it. The constructor registers both listeners, so
 * creating an instance is enough to activate it.
 */
package com.vellelia.yeslibrary.baidumap;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.vellelia.yeslibrary.ui.chain.ChainTaskQueueEntry;
import com.vellelia.yigo.meta.form.component.control.map.MetaMapDraw;
import com.vellelia.yigo.meta.form.component.control.map.MetaMapEvent;
import com.vellelia.yigo.meta.form.component.control.map.MetaMapEventCollection;

public class ClickLocationImpl
        implements BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener {
    /**
     * Form component whose metadata supplies the event scripts; it is also set as the component of
     * each posted task.
     */
    private final Map state;
    final MapView view;
    private final MarkerManager markerManager;

    ClickLocationImpl(Map state, MapView view, MarkerManager markerManager) {
        this.state = state;
        this.view = view;
        this.markerManager = markerManager;

        BaiduMap baiduMap = view.getMap();
        baiduMap.setOnMapClickListener(this);
        baiduMap.setOnMarkerClickListener(this);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Dropping the old current marker first keeps one selection marker on the map; without it,
        // every earlier tap would stay marked.
        clearCurrent();

        LatLng selectPoint = new LatLng(latLng.latitude, latLng.longitude);
        Object marker = markerManager.addPoint(selectPoint);
        markerManager.setCurrentMarkerToken(marker);

        MetaMapDraw meta = (MetaMapDraw) state.getMetaComp();
        MetaMapEventCollection eventCollection = meta.getEventCollection();
        // The event is null when the metadata has no event collection or no OnBlankClick entry;
        // the task is still built and posted with that null.
        MetaMapEvent event = eventCollection == null ? null : eventCollection.get("OnBlankClick");

        ChainTaskQueueEntry task = ChainTaskQueueEntry.newInstance(view);
        task.setComponent(state);
        task.addBaseScript(event, null, null);
        task.post();
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {
        clearCurrent();

        LatLng selectPoint = mapPoi.getPosition();
        Object marker = markerManager.addPoint(selectPoint);
        markerManager.setCurrentMarkerToken(marker);
        // Unlike a blank tap, a POI tap also records the POI itself in the marker manager.
        markerManager.setCurrentPoi(mapPoi);

        MetaMapDraw meta = (MetaMapDraw) state.getMetaComp();
        MetaMapEventCollection eventCollection = meta.getEventCollection();
        MetaMapEvent event = eventCollection == null ? null : eventCollection.get("OnPOIClick");

        ChainTaskQueueEntry task = ChainTaskQueueEntry.newInstance(view);
        task.setComponent(state);
        task.addBaseScript(event, null, null);
        task.post();
    }

    /**
     * Removes the current marker and clears its token; with no current token nothing happens.
     */
    private void clearCurrent() {
        Object current = markerManager.getCurrentMarkerToken();
        if (current != null) {
            markerManager.removePoint(current);
            markerManager.setCurrentMarkerToken(null);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Object current = markerManager.getCurrentMarkerToken();
        Marker currentMarker = markerManager.getMarker(current);
        // Only the selected marker reacts: tapping it turns the selection off, while taps on other
        // markers leave them in place but still return true.
        if (currentMarker == marker) {
            markerManager.removePoint(current);
            markerManager.setCurrentMarkerToken(null);
        }
        return true;
    }

}
