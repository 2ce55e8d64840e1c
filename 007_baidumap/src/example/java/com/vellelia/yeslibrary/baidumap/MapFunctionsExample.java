/*
 * Plays the host's part for the map functions: form builds a form whose map component "map1" has
 * its view created, and call evaluates one MapFunImplCluster function the way the host does. show
 * wraps call and prints the function name, its arguments and what came of the call: a value,
 * "(pending)", a route summary, a termination message or an error. run calls every function once
 * in order; the calls share one map, so overlays, centre and current POI carry from one call to
 * the next. In between, it drives the map directly: it simulates a POI tap and a location fix,
 * then prints the overlay count, the map status or the started activity to show what each call
 * changed.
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
import com.baidu.mapapi.model.LatLng;
import com.vellelia.yeslibrary.baidumap.fun.MapFunImplCluster;
import com.vellelia.yeslibrary.ui.base.Form;
import com.vellelia.yeslibrary.ui.form.expr.ViewEvalContext;
import com.vellelia.yigo.meta.form.component.control.map.MetaMapDraw;
import com.vellelia.yigo.parser.IFunImpl;
import com.vellelia.yigo.parser.ScriptExecutor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The form host's part for the map functions: a form holding the map component "map1", each
 * function of MapFunImplCluster called once with inputs, and what each returns or resumes with.
 */
@RunWith(RobolectricTestRunner.class)
public class MapFunctionsExample {

    /**
     * Points in the JSON form the functions take as location arguments; PALACE also carries a
     * name.
     */
    static final String TIANANMEN = "{\"latitude\":39.90374,\"longitude\":116.397827}";
    static final String PALACE = "{\"name\":\"Palace Museum\",\"latitude\":39.916345,\"longitude\":116.397155}";

    /** A form holding the map component "map1" with its view created. */
    static ViewEvalContext form(Application app) throws Exception {
        Form form = new Form(app);
        // createImpl is needed so the component has a view; baiduMap reads the map from that view.
        new MapBuilder().build(form, null, new MetaMapDraw("map1"), null).createImpl(app);
        return new ViewEvalContext(form);
    }

    /**
     * Evaluates a function as the host does: a synchronous call's returned value resumes the
     * executor; an asynchronous call resumes or ends it later, on the main thread.
     */
    static ScriptExecutor call(ViewEvalContext context, String name, Object... args) throws Throwable {
        IFunImpl impl = new MapFunImplCluster().getImpl(name);
        ScriptExecutor executor = new ScriptExecutor();
        // Asynchronous or not is decided before eval runs, since an asynchronous eval may not have
        // finished when it returns.
        boolean async = impl.checkAsync(name, context, args);
        Object value = impl.eval(name, context, args, executor);
        // An asynchronous call finishes through work posted to the main thread, so the looper is
        // drained up to 10 times until the executor is done.
        for (int i = 0; async && !executor.isDone() && i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A synchronous call's returned value resumes the executor, unless eval has already
        // finished it.
        if (!async && !executor.isDone()) {
            executor.resume(value);
        }
        return executor;
    }

    static BaiduMap baiduMap(ViewEvalContext context) {
        // The cast holds only once createImpl has given the component its view.
        return ((MapImpl) context.getForm().getComponent("map1").getView()).getMap().getMap();
    }

    private static Object show(ViewEvalContext context, String name, Object... args) {
        String line = name + Arrays.toString(args) + " -> ";
        try {
            ScriptExecutor ex = call(context, name, args);
            Object result = ex.getResult();
            // A result with "steps" is printed as a route summary of distance, duration and steps
            // instead of the raw object.
            if (result instanceof JSONObject && ((JSONObject) result).has("steps")) {
                JSONObject route = (JSONObject) result;
                line += "distance " + route.get("distance") + " m, duration " + route.get("duration") + " s, steps "
                        + route.getJSONArray("steps");
            } else {
                line += ex.isDone() ? result : "(pending)";
            }
            // A terminated executor also prints its error's message, or null when it has none.
            if (ex.isTerminated()) {
                line += " (terminated: " + (ex.getError() == null ? null : ex.getError().getMessage()) + ")";
            }
            System.out.println(line);
            return result;
        } catch (Throwable e) {
            System.out.println(line + "error: " + e.getMessage());
            return null;
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ViewEvalContext ctx = form(app);
        BaiduMap map = baiduMap(ctx);

        show(ctx, "SetMapCurLocation", "map1", TIANANMEN);
        show(ctx, "GetMapCurLocation", "map1");
        show(ctx, "GetMapCurPOI", "map1");
        // The POI tap falls between two GetMapCurPOI calls, so their outputs show the current POI
        // before and after it.
        map.performMapPoiClick(new MapPoi("Palace Museum", "3c4d5e6f708192a3", new LatLng(39.916345, 116.397155)));
        show(ctx, "GetMapCurPOI", "map1");
        show(ctx, "GetMapPositionInfo", "{\"latitude\":39.9045,\"longitude\":116.3995}");
        // The value AddMapLocation returns is what RemoveMapLocation is given to remove; the
        // overlay counts printed around it show the change.
        Object added = show(ctx, "AddMapLocation", "map1", "{\"latitude\":39.9,\"longitude\":116.4}");
        System.out.println("  overlays: " + map.getOverlays().size());
        show(ctx, "RemoveMapLocation", "map1", added);
        System.out.println("  overlays: " + map.getOverlays().size());

        // Permissions are granted and a fix is simulated only now, so GetBDLocation has a location
        // to report.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAccuracy(12);
        fix.setTime(1000);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        show(ctx, "GetBDLocation");

        show(ctx, "ShowMapByPosition", "map1", TIANANMEN);
        System.out.println("  map status: " + map.getMapStatus());
        show(ctx, "MoveToLocation", "map1", PALACE);
        System.out.println("  map status: " + map.getMapStatus());
        show(ctx, "MapClientNavigation", TIANANMEN, PALACE, "walk");
        // This line expects the navigation call to have started an activity, and prints that
        // intent's data.
        System.out.println("  started: " + shadowOf(app).getNextStartedActivity().getData());

        // The line DrawLines returns is passed to DeleteLines to remove it again.
        Object line = show(ctx, "DrawLines", "map1", new JSONArray("[" + TIANANMEN + "," + PALACE + "]"));
        show(ctx, "DeleteLines", "map1", line);
        show(ctx, "RoutePlanSearch", "map1", TIANANMEN, PALACE, "walking");
        // The overlay class names show what the route search left on the map.
        System.out.println("  overlays: " + map.getOverlays().stream().map(o -> o.getClass().getSimpleName()).toList());
        show(ctx, "GetPOIInfo", TIANANMEN, "museum", 1000);
        show(ctx, "GetLocationByName", "Yu Garden", "Shanghai");
        show(ctx, "PathSearch", TIANANMEN, "{\"name\":\"Beijing Railway Station\",\"city\":\"Beijing\"}", null, "driving");
        show(ctx, "CalcDistance", TIANANMEN, PALACE, "biking");
        // An empty keyword shows how SuggestionSearch handles no input.
        show(ctx, "SuggestionSearch", "Shanghai", "");

        // These calls leave arguments out to show how the functions handle missing input; show
        // prints any error.
        show(ctx, "SetMapCurLocation", "map1");
        show(ctx, "GetMapPositionInfo");
    }
}
