/*
 * Robolectric tests build a map component from its metadata. They check the map's layer settings,
 * the periodic my-location updates, and how taps, drags and marker clicks change the markers and
 * the events posted to the form. Each test simulates a device fix through the shadow
 * LocationManager and builds the component through MapBuilder. It then advances the main looper so
 * that queued callbacks and posted scripts run before the assertions.
 */
package com.vellelia.yeslibrary.baidumap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.vellelia.yeslibrary.ui.base.Form;
import com.vellelia.yigo.meta.base.MetaBaseScript;
import com.vellelia.yigo.meta.form.component.control.map.MetaMapDraw;
import com.vellelia.yigo.meta.form.component.control.map.MetaMapEvent;
import com.vellelia.yigo.meta.form.component.control.map.MetaMapEventCollection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapComponentTest {

    /**
     * JUnit creates a new test instance for each test method, so each test gets its own Form.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Form form = new Form(app);

    private Map build(MetaMapDraw meta) throws Exception {
        MetaMapEventCollection events = new MetaMapEventCollection();
        // Each of the three map events gets a script keyed by its name, so posted() can report
        // which events ran.
        for (String key : new String[] { "OnBlankClick", "OnPOIClick", "OnMoveFinish" }) {
            events.add(new MetaMapEvent(key, key + "()"));
        }
        meta.setEventCollection(events);
        Map map = new MapBuilder().build(form, null, meta, null);
        // This creates the component's view; the tests read the map and the marker manager only
        // after this.
        map.createImpl(form.getContext());
        return map;
    }

    private void setDeviceLocation(double lat, double lng, long time) {
        // Grants fine location and reports the given fix as coming from the GPS provider.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(time);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    private List<String> posted() {
        // Drains the main looper first so that scripts posted by map callbacks are recorded. The
        // list holds every script run on the form so far, not only the new ones.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> keys = new ArrayList<>();
        for (MetaBaseScript script : form.getRunScripts()) {
            keys.add(script.getKey());
        }
        return keys;
    }

    @Test
    public void buildSetsLayersAndShowsLocationEveryMinTime() throws Exception {
        setDeviceLocation(31.23, 121.47, 1000);
        MetaMapDraw meta = new MetaMapDraw("map1");
        meta.setPara("TrafficEnabled", "true");
        meta.setPara("HeatMapEnabled", "false");
        // This parameter is passed as a Boolean, unlike the string parameters around it.
        meta.setPara("MyLocationEnabled", true);
        meta.setPara("ShowMyLocation", "true");
        // MinTime is read as seconds. With "5", the second fix shows only after 5000 ms, which the
        // 4999 ms and 1 ms steps below check.
        meta.setPara("MinTime", "5");
        Map map = build(meta);
        BaiduMap baiduMap = ((MapImpl) map.getView()).getMap().getMap();
        assertSame(map, form.getComponent("map1"));
        assertTrue(baiduMap.isTrafficEnabled());
        assertFalse(baiduMap.isBaiduHeatMapEnabled());
        assertTrue(baiduMap.isMyLocationEnabled());

        // The first fix, at latitude 31.23, reaches the map once the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(31.23, baiduMap.getLocationData().latitude, 1e-9);
        // The new fix must not replace the shown one until the full period has passed.
        setDeviceLocation(30.0, 120.0, 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertEquals(31.23, baiduMap.getLocationData().latitude, 1e-9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(30.0, baiduMap.getLocationData().latitude, 1e-9);
        assertEquals(120.0, baiduMap.getLocationData().longitude, 1e-9);
    }

    @Test
    public void tapsAndMovesKeepOneCurrentMarkerAndPostTheirEvents() throws Exception {
        setDeviceLocation(31.23, 121.47, 1000);
        MetaMapDraw meta = new MetaMapDraw("map2");
        meta.setPara("HeatMapEnabled", "true");
        Map map = build(meta);
        BaiduMap baiduMap = ((MapImpl) map.getView()).getMap().getMap();
        MarkerManager markers = map.getMarkerManager();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(baiduMap.isBaiduHeatMapEnabled() && !baiduMap.isTrafficEnabled());
        // Without ShowMyLocation, no location data reaches the map, even though the device has a
        // fix.
        assertNull(baiduMap.getLocationData());

        // Right after building, the current marker is the centre marker. Dragging the map moves it
        // to the drag's end point and posts OnMoveFinish.
        Marker centre = markers.getMarker(markers.getCurrentMarkerToken());
        baiduMap.performDrag(new LatLng(39.9, 116.3), new LatLng(39.8, 116.2));
        assertEquals(39.8, centre.getPosition().latitude, 1e-9);
        assertEquals(List.of("OnMoveFinish"), posted());

        // A blank tap replaces the centre marker with one at the tapped point, which becomes the
        // only overlay. No POI is current afterwards.
        baiduMap.performMapClick(new LatLng(39.7, 116.1));
        Marker tapped = markers.getMarker(markers.getCurrentMarkerToken());
        assertEquals(116.1, tapped.getPosition().longitude, 1e-9);
        assertEquals(List.of(tapped), baiduMap.getOverlays());
        assertNull(markers.getCurrentPoi());

        MapPoi poi = new MapPoi("Station", "uid-1", new LatLng(39.6, 116.0));
        // A POI tap likewise leaves a single marker and records the POI as the current one.
        baiduMap.performMapPoiClick(poi);
        Marker poiMarker = markers.getMarker(markers.getCurrentMarkerToken());
        assertEquals(List.of(poiMarker), baiduMap.getOverlays());
        assertSame(poi, markers.getCurrentPoi());
        assertEquals(List.of("OnMoveFinish", "OnBlankClick", "OnPOIClick"), posted());

        // A marker added directly stays beside the current one, so clicking it leaves both on the
        // map. Clicking the current marker removes it and clears the current token.
        Object other = markers.addPoint(new LatLng(1, 1));
        baiduMap.performMarkerClick(markers.getMarker(other));
        assertEquals(2, baiduMap.getOverlays().size());
        baiduMap.performMarkerClick(poiMarker);
        assertNull(markers.getCurrentMarkerToken());
        assertEquals(List.of(markers.getMarker(other)), baiduMap.getOverlays());
    }
}
