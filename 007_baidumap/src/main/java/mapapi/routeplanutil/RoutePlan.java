/*
 * Checks a travel mode once and then starts the RoutePlanSearch call for that mode. Static helpers
 * choose the best line from the results and flatten a line into its points. Callers create an
 * instance through newInstance, set an OnRouteResult on the search, and then call searchRoutePlan.
 * Whichever SDK callback fires, OnRouteResult passes it to onRouteResult, so one handler serves
 * every mode.
 */
package mapapi.routeplanutil;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanOption;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.RouteResult;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.vellelia.yeslibrary.baidumap.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picks the route search for a travel mode: "driving", "walking", "biking", "transit" or
 * "masstransit" (any case). Another mode is a wrong argument.
 */
public class RoutePlan {

    /**
     * The accepted modes, all in lower case. newInstance compares the lowered input against these.
     */
    private static final String[] MODES = {"driving", "walking", "biking", "transit", "masstransit"};

    private final String mode;

    private RoutePlan(String mode) {
        this.mode = mode;
    }

    public static RoutePlan newInstance(String mode, Context context) {
        // Locale.ROOT makes the lowering independent of the device language, so "DRIVING" becomes
        // "driving" everywhere. A null mode throws NullPointerException here.
        String m = mode.toLowerCase(Locale.ROOT);
        for (String known : MODES) {
            if (known.equals(m)) {
                // The lowered form is stored, so the switch in searchRoutePlan only has to match
                // lower-case labels.
                return new RoutePlan(m);
            }
        }
        // The message is built from the mode as the caller wrote it, before lowering.
        throw new IllegalArgumentException(context.getString(R.string.exc_fun_error_arguments, mode));
    }

    /** Starts the mode's search from one node to the other; the result reaches the search's listener. */
    public boolean searchRoutePlan(Context context, RoutePlanSearch search, PlanNode from, PlanNode to) {
        RoutePlanOption option = new RoutePlanOption().from(from).to(to);
        // The constructor is private and newInstance only admits the five modes. So default is
        // reached only by "driving".
        switch (mode) {
            case "walking":
                return search.walkingSearch(option);
            case "biking":
                return search.bikingSearch(option);
            case "transit":
                return search.transitSearch(option);
            case "masstransit":
                return search.masstransitSearch(option);
            default:
                return search.drivingSearch(option);
        }
    }

    /** The shortest line, or with byTime the quickest; the first of equals. */
    public static RouteLine best(List<RouteLine> lines, boolean byTime) {
        RouteLine best = null;
        for (RouteLine line : lines) {
            // Strict comparison keeps the earlier line on ties. For distances 1200, 900, 900, the
            // second line wins. An empty list returns null.
            if (best == null || (byTime ? line.getDuration() < best.getDuration() : line.getDistance() < best.getDistance())) {
                best = line;
            }
        }
        return best;
    }

    /** The line's points in order, each step's way points joined. */
    public static List<LatLng> points(RouteLine line) {
        List<LatLng> points = new ArrayList<>();
        for (RouteStep step : line.getAllStep()) {
            for (LatLng point : step.getWayPoints()) {
                // When one step's last way point equals the next step's first, that point is added
                // once. For example, (1,1) ending one step and starting the next appears once.
                // Only adjacent repeats are dropped; a point visited again later is kept.
                LatLng last = points.isEmpty() ? null : points.get(points.size() - 1);
                if (last == null || last.latitude != point.latitude || last.longitude != point.longitude) {
                    points.add(point);
                }
            }
        }
        return points;
    }

    /** A route listener handing every kind of route result to one method. */
    public abstract static class OnRouteResult implements OnGetRoutePlanResultListener {

        /**
         * Receives the result of whichever search ran. Its concrete type depends on the mode.
         */
        public abstract void onRouteResult(RouteResult result);

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult result) {
            onRouteResult(result);
        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult result) {
            onRouteResult(result);
        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
            onRouteResult(result);
        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
            onRouteResult(result);
        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult result) {
            // searchRoutePlan never starts an indoor search, but this result is forwarded too, so
            // every callback takes the same path.
            onRouteResult(result);
        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult result) {
            onRouteResult(result);
        }
    }
}
