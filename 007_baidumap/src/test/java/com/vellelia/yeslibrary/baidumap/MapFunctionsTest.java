/*
 * Runs the map script functions by name through a fresh form context under Robolectric and checks
 * what they leave on the stub map, place list, location manager and package manager. result and
 * error wrap MapFunctionsExample.call: result requires the executor to finish normally and returns
 * its value, while error requires termination and returns the error message. Marker and line
 * functions are checked by counting and reading the map's overlays. Taps, permissions, location
 * fixes and installed packages come from the stub's perform methods and Robolectric shadows.
 */
package com.vellelia.yeslibrary.baidumap;

import static com.vellelia.yeslibrary.baidumap.MapFunctionsExample.PALACE;
import static com.vellelia.yeslibrary.baidumap.MapFunctionsExample.TIANANMEN;
import static com.vellelia.yeslibrary.baidumap.MapFunctionsExample.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.vellelia.yeslibrary.ui.form.expr.ViewEvalContext;
import com.vellelia.yigo.parser.ScriptExecutor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapFunctionsTest {

    /**
     * A route end given by name and city instead of coordinates.
     */
    private static final String STATION = "{\"name\":\"Beijing Railway Station\",\"city\":\"Beijing\"}";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * isDone alone is not enough: a terminated executor also counts as done, so the second check
     * makes a failed function fail the test instead of returning a null result.
     */
    private Object result(ViewEvalContext ctx, String name, Object... args) throws Throwable {
        ScriptExecutor ex = call(ctx, name, args);
        assertTrue(name + " resumed", ex.isDone() && !ex.isTerminated());
        return ex.getResult();
    }

    /**
     * Catches what call throws as well as terminations, so both ways a function can fail yield a
     * message; null means the executor terminated with no error object.
     */
    private String error(ViewEvalContext ctx, String name, Object... args) {
        try {
            ScriptExecutor ex = call(ctx, name, args);
            assertTrue(name + " terminated", ex.isTerminated());
            return ex.getError() == null ? null : ex.getError().getMessage();
        } catch (Throwable e) {
            return e.getMessage();
        }
    }

    @Test
    public void markersLinesPoiAndMapPosition() throws Throwable {
        ViewEvalContext ctx = MapFunctionsExample.form(app);
        BaiduMap map = MapFunctionsExample.baiduMap(ctx);
        // Setting the current location twice leaves one overlay, so the later call replaces the
        // earlier marker, and 116.397827 is TIANANMEN's longitude.
        result(ctx, "SetMapCurLocation", "map1", PALACE);
        Object current = result(ctx, "SetMapCurLocation", "map1", TIANANMEN);
        assertEquals(1, map.getOverlays().size());
        assertEquals(116.397827, ((JSONObject) result(ctx, "GetMapCurLocation", "map1")).getDouble("longitude"), 1e-9);

        // AddMapLocation returns a token; removing by that token drops only that marker and keeps
        // the current-location token intact.
        Object added = result(ctx, "AddMapLocation", "map1", "{\"latitude\":1,\"longitude\":2}");
        assertEquals(2, map.getOverlays().size());
        result(ctx, "RemoveMapLocation", "map1", added);
        assertEquals(1, map.getOverlays().size());
        assertEquals(current, ((Map) ctx.getForm().getComponent("map1")).getMarkerManager().getCurrentMarkerToken());

        // The line is added after the current marker, so it is the second overlay and joins the
        // two given points.
        Object line = result(ctx, "DrawLines", "map1", new JSONArray("[" + TIANANMEN + "," + PALACE + "]"));
        assertEquals(2, ((Polyline) map.getOverlays().get(1)).getPoints().size());
        result(ctx, "DeleteLines", "map1", line);
        assertEquals(1, map.getOverlays().size());
        // Removing the current marker by its token makes GetMapCurLocation answer null.
        result(ctx, "RemoveMapLocation", "map1", current);
        assertNull(result(ctx, "GetMapCurLocation", "map1"));

        assertNull(result(ctx, "GetMapCurPOI", "map1"));
        // The stub calls the click listener that the map component registered, as a user tap on a
        // base-map POI would.
        map.performMapPoiClick(new MapPoi("Qianmen Street", "u1", new LatLng(39.8958, 116.3976)));
        assertEquals("Qianmen Street", ((JSONObject) result(ctx, "GetMapCurPOI", "map1")).getString("name"));

        // The stub's animateMapStatus applies the end status at once, so target and zoom can be
        // read right after the call; the stub starts at zoom 12, so 18 comes from the function.
        result(ctx, "MoveToLocation", "map1", PALACE);
        assertEquals(39.916345, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(18f, map.getMapStatus().zoom, 0f);
    }

    @Test
    public void placeSearchesAnswerFromKeywordCityPositionAndRadius() throws Throwable {
        ViewEvalContext ctx = MapFunctionsExample.form(app);
        // The address has the place list's "address, district, city" form.
        JSONObject info = (JSONObject) result(ctx, "GetMapPositionInfo", "{\"latitude\":39.9045,\"longitude\":116.3995}");
        assertEquals("16 East Chang'an Avenue, Dongcheng, Beijing", info.getString("address"));
        assertEquals("Search failed: RESULT_NOT_FOUND", error(ctx, "GetMapPositionInfo", "{\"latitude\":0,\"longitude\":0}"));

        // Radius 1000 m finds one museum and 2000 m finds two, listed nearest first, so the
        // National Museum comes before the Palace Museum.
        assertEquals(1, ((JSONArray) result(ctx, "GetPOIInfo", TIANANMEN, "museum", 1000)).length());
        JSONArray both = (JSONArray) result(ctx, "GetPOIInfo", TIANANMEN, "museum", 2000);
        assertEquals("National Museum of China", both.getJSONObject(0).getString("name"));
        assertEquals("Palace Museum", both.getJSONObject(1).getString("name"));
        // With no radius and a keyword that matches nothing, the function terminates without an
        // error object.
        assertNull(error(ctx, "GetPOIInfo", TIANANMEN, "zoo"));

        assertEquals(31.2272, ((JSONObject) result(ctx, "GetLocationByName", "Yu Garden", "Shanghai")).getDouble("latitude"), 1e-9);
        // The city filters the match: Yu Garden is listed in Shanghai, so Beijing gives a null
        // result rather than an error.
        assertNull(result(ctx, "GetLocationByName", "Yu Garden", "Beijing"));

        JSONArray sug = (JSONArray) result(ctx, "SuggestionSearch", "station", "Beijing");
        assertEquals(2, sug.length());
        assertEquals(0, ((JSONArray) result(ctx, "SuggestionSearch", "station", "Hangzhou")).length());
        // An empty keyword also terminates without an error object.
        assertNull(error(ctx, "SuggestionSearch", ""));
    }

    @Test
    public void routesAreMeasuredPlannedAndDrawn() throws Throwable {
        ViewEvalContext ctx = MapFunctionsExample.form(app);
        // Walking must come within 1% of the straight-line distance from Location.distanceBetween,
        // while driving must be longer.
        int walking = (Integer) result(ctx, "CalcDistance", TIANANMEN, "{\"latitude\":39.9027,\"longitude\":116.427}", "walking");
        int driving = (Integer) result(ctx, "CalcDistance", TIANANMEN, "{\"latitude\":39.9027,\"longitude\":116.427}", "driving");
        float[] direct = new float[1];
        Location.distanceBetween(39.90374, 116.397827, 39.9027, 116.427, direct);
        assertEquals(direct[0], walking, direct[0] * 0.01);
        assertTrue(driving > walking);

        JSONObject path = (JSONObject) result(ctx, "PathSearch", TIANANMEN, STATION, null, "driving");
        assertEquals(driving, path.getInt("distance"));
        // Duration is about a tenth of the distance, within 2, for example 3000 m giving about
        // 300.
        assertEquals(driving / 10.0, path.getInt("duration"), 2);

        JSONObject route = (JSONObject) result(ctx, "RoutePlanSearch", "map1", TIANANMEN, STATION);
        // The drawn route is the second overlay; its last point has the station's longitude
        // 116.427.
        Polyline drawn = (Polyline) MapFunctionsExample.baiduMap(ctx).getOverlays().get(1);
        assertEquals(route.getJSONArray("points").length(), drawn.getPoints().size());
        assertEquals(116.427, drawn.getPoints().get(drawn.getPoints().size() - 1).longitude, 1e-9);

        // A name absent from the place list makes the route search fail.
        assertEquals("Search failed: RESULT_NOT_FOUND", error(ctx, "PathSearch", TIANANMEN, "{\"name\":\"Nowhere\"}"));
        // An unknown mode is named in the missing-argument message.
        assertEquals("Missing or wrong argument: flying", error(ctx, "CalcDistance", TIANANMEN, PALACE, "flying"));
    }

    @Test
    public void locationNeedsPermissionAndAFix() throws Throwable {
        ViewEvalContext ctx = MapFunctionsExample.form(app);
        // Permission is checked first; once it is granted but no fix exists, the stub client
        // reports TypeCriteriaException, which gives the location-failed message.
        assertEquals("Permission denied: android.permission.ACCESS_FINE_LOCATION", error(ctx, "GetBDLocation"));
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        assertEquals(app.getString(R.string.message_location_failed), error(ctx, "GetBDLocation"));
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.5);
        fix.setLongitude(121.5);
        // The simulated network fix becomes the last known location that the stub client reads on
        // its next start.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        assertEquals(31.5, ((JSONObject) result(ctx, "GetBDLocation")).getDouble("latitude"), 1e-9);
    }

    @Test
    public void navigationOpensTheMapAppOnlyWhenItIsThereIfAsked() throws Throwable {
        ViewEvalContext ctx = MapFunctionsExample.form(app);
        // "bike" opens bike navigation, whose intent mode is "riding"; this call starts the intent
        // even though no map app is installed.
        result(ctx, "MapClientNavigation", TIANANMEN, PALACE, "bike");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", intent.getPackage());
        assertEquals("riding", intent.getData().getQueryParameter("mode"));

        // With the trailing false, a missing com.baidu.BaiduMap package ends the call with the
        // no-app message and starts no activity; once the package is installed, the same call
        // starts it, and an empty mode gives "driving".
        assertEquals(app.getString(R.string.message_map_noapp), error(ctx, "MapClientNavigation", TIANANMEN, PALACE, "", false));
        assertNull(shadowOf(app).getNextStartedActivity());
        PackageInfo mapApp = new PackageInfo();
        mapApp.packageName = "com.baidu.BaiduMap";
        shadowOf(app.getPackageManager()).installPackage(mapApp);
        result(ctx, "MapClientNavigation", TIANANMEN, PALACE, "", false);
        assertEquals("driving", shadowOf(app).getNextStartedActivity().getData().getQueryParameter("mode"));
    }

    @Test
    public void missingArgumentMessageComesOutForBothCallForms() throws Exception {
        ViewEvalContext ctx = MapFunctionsExample.form(app);
        // Positions in the message count from 1: SetMapCurLocation given one argument reports "2",
        // CalcDistance given none reports "1", and RoutePlanSearch reports its own name instead.
        assertEquals("Missing or wrong argument: 2", error(ctx, "SetMapCurLocation", "map1"));
        assertEquals("Missing or wrong argument: RoutePlanSearch", error(ctx, "RoutePlanSearch", "map1", TIANANMEN));
        assertEquals("Missing or wrong argument: 1", error(ctx, "CalcDistance"));
    }
}
