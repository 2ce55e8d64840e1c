/*
 * Plays the host form's part for the map component: it grants location permission and simulates a
 * device fix, builds the component from a meta with map options and three event scripts, creates
 * its view, and drains the main looper. It then drags the map, taps the map, taps a POI and taps
 * the current marker. After each step, print drains the looper and prints the map centre, every
 * overlay's position, the marker manager's current token and POI, and the scripts the form
 * recorded. The recorded scripts are cleared after each print, so each line shows only what that
 * step posted.
 */
package com.vellelia.yeslibrary.baidumap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.vellelia.yeslibrary.ui.base.Form;
import com.vellelia.yigo.meta.form.component.control.map.MetaMapDraw;
import com.vellelia.yigo.meta.form.component.control.map.MetaMapEvent;
import com.vellelia.yigo.meta.form.component.control.map.MetaMapEventCollection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the form host's part for the map component: builds it from its meta, creates its view,
 * taps the map, a POI and the current marker, moves the map, and prints what came of it.
 */
@RunWith(RobolectricTestRunner.class)
public class MapComponentExample {

    /**
     * The form, marker manager and map are kept in fields so print can read them after each step.
     */
    private Form form;
    private MarkerManager markers;
    private BaiduMap baiduMap;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device is at the Bund, Shanghai.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        // The fix is simulated before the component is built, so the location layer can already
        // report it when the map is created.
        Location device = new Location(LocationManager.GPS_PROVIDER);
        device.setLatitude(31.2400);
        device.setLongitude(121.4900);
        device.setAccuracy(15);
        device.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(device);

        MetaMapDraw meta = new MetaMapDraw("Map1");
        meta.setPara("TrafficEnabled", "true");
        meta.setPara("HeatMapEnabled", "false");
        meta.setPara("MyLocationEnabled", "true");
        meta.setPara("ShowMyLocation", "true");
        meta.setPara("MinTime", "10");
        // Each event pairs an event name with a script; whatever the form records is printed by
        // print.
        MetaMapEventCollection events = new MetaMapEventCollection();
        events.add(new MetaMapEvent("OnBlankClick", "SetPara('Picked', GetMapCurLocation('Map1'))"));
        events.add(new MetaMapEvent("OnPOIClick", "SetPara('Poi', GetMapCurPOI('Map1'))"));
        events.add(new MetaMapEvent("OnMoveFinish", "SetPara('Centre', GetMapCurLocation('Map1'))"));
        meta.setEventCollection(events);

        form = new Form(app);
        Map map = new MapBuilder().build(form, null, meta, null);
        IMapImpl view = map.createImpl(form.getContext());
        // Drains work the component posted while its view was being created, so the map state read
        // next is settled.
        shadowOf(Looper.getMainLooper()).idle();
        markers = map.getMarkerManager();
        baiduMap = view.getMap().getMap();
        MyLocationData location = baiduMap.getLocationData();
        System.out.println("view: " + view.getClass().getSimpleName() + ", child 0: "
                + view.getChildAt(0).getClass().getSimpleName());
        System.out.println("traffic: " + baiduMap.isTrafficEnabled() + ", heat map: "
                + baiduMap.isBaiduHeatMapEnabled() + ", my location: " + baiduMap.isMyLocationEnabled());
        System.out.println("my location: " + location.latitude + ", " + location.longitude
                + " (accuracy " + location.accuracy + " m)");
        print("built");

        baiduMap.performDrag(new LatLng(39.9100, 116.4000), new LatLng(39.9087, 116.3975));
        print("map dragged to Tiananmen");
        baiduMap.performMapClick(new LatLng(39.9160, 116.3970));
        print("tap on the map");
        baiduMap.performMapPoiClick(new MapPoi("Forbidden City", "poi-gugong", new LatLng(39.9163, 116.3972)));
        print("tap on a POI");
        // Taps the marker that the marker manager currently names by its token.
        baiduMap.performMarkerClick(markers.getMarker(markers.getCurrentMarkerToken()));
        print("tap on the current marker");
    }

    private void print(String step) {
        // Drains posted work first, so the overlays, POI and scripts printed reflect this step.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder text = new StringBuilder();
        for (Overlay overlay : baiduMap.getOverlays()) {
            // Every overlay is cast to Marker, so the printout assumes the map holds only markers.
            LatLng p = ((Marker) overlay).getPosition();
            text.append(" (").append(p.latitude).append(", ").append(p.longitude).append(")");
        }
        MapPoi poi = markers.getCurrentPoi();
        System.out.println(step + ": centre " + baiduMap.getMapStatus().target + "; markers:" + text
                + "; current token " + markers.getCurrentMarkerToken()
                + "; current POI " + (poi == null ? null : poi.getName() + " " + poi.getUid())
                + "; posted " + form.getRunScripts());
        // Clearing keeps each step's printout to the scripts that this step alone posted.
        form.getRunScripts().clear();
    }
}
