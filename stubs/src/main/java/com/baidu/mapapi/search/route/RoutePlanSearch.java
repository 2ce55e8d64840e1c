/*
 * The routes here are built locally from straight legs between the two nodes, with times from a
 * fixed speed per mode. The SDK's RoutePlanSearch instead sends the request to its online route
 * service and answers with real road or transit routes.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/**
 * Stand-in for the map SDK's route planner. Between the two nodes (a named node is looked up in
 * the stand-in place list) it answers, on the main thread, two routes along the grid (through
 * either corner of the box the nodes span), and for walking and biking first the direct way.
 * Lengths are the ground distances of the steps; times follow each mode's speed.
 */
public class RoutePlanSearch {

    private static final String[] HEADINGS = {"north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest"};

    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(RoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        return plan(option, result, 10, false, l -> l.onGetDrivingRouteResult(result));
    }

    public boolean walkingSearch(RoutePlanOption option) {
        final WalkingRouteResult result = new WalkingRouteResult();
        return plan(option, result, 1.2, true, l -> l.onGetWalkingRouteResult(result));
    }

    public boolean bikingSearch(RoutePlanOption option) {
        final BikingRouteResult result = new BikingRouteResult();
        return plan(option, result, 4, true, l -> l.onGetBikingRouteResult(result));
    }

    public boolean transitSearch(RoutePlanOption option) {
        final TransitRouteResult result = new TransitRouteResult();
        return plan(option, result, 6, false, l -> l.onGetTransitRouteResult(result));
    }

    public boolean masstransitSearch(RoutePlanOption option) {
        final MassTransitRouteResult result = new MassTransitRouteResult();
        return plan(option, result, 15, false, l -> l.onGetMassTransitRouteResult(result));
    }

    public void destroy() {
        listener = null;
    }

    private boolean plan(RoutePlanOption option, RouteResult result, double speed, boolean direct,
                         Consumer<OnGetRoutePlanResultListener> callback) {
        final OnGetRoutePlanResultListener target = listener;
        if (target == null || option == null || option.from == null || option.to == null) {
            return false;
        }
        LatLng start = locate(option.from);
        LatLng end = locate(option.to);
        if (start == null || end == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            List<RouteLine> lines = new ArrayList<>();
            if (direct) {
                lines.add(line(speed, start, end));
            }
            lines.add(line(speed, start, new LatLng(start.latitude, end.longitude), end));
            lines.add(line(speed, start, new LatLng(end.latitude, start.longitude), end));
            result.routeLines = lines;
        }
        PlaceList.post(() -> callback.accept(target));
        return true;
    }

    /**
     * A named node is matched here against the local place list, preferring an exact name. The SDK
     * instead passes the city and place name to its service to resolve.
     */
    private static LatLng locate(PlanNode node) {
        if (node.getLocation() != null) {
            return node.getLocation();
        }
        PlaceList.Place best = null;
        for (PlaceList.Place p : PlaceList.find(node.getName(), node.getCity())) {
            if (PlaceList.contains(p.name, node.getName()) && (best == null || p.name.equalsIgnoreCase(node.getName()))) {
                best = p;
            }
        }
        return best == null ? null : best.location;
    }

    private static RouteLine line(double speed, LatLng... points) {
        List<RouteStep> steps = new ArrayList<>();
        for (int i = 0; i + 1 < points.length; i++) {
            LatLng a = points[i];
            LatLng b = points[i + 1];
            int distance = (int) Math.round(PlaceList.distance(a, b));
            if (distance == 0) {
                continue;
            }
            double bearing = Math.toDegrees(Math.atan2((b.longitude - a.longitude) * Math.cos(Math.toRadians(a.latitude)),
                    b.latitude - a.latitude));
            String heading = HEADINGS[(int) Math.round((bearing + 360) / 45) % 8];
            steps.add(new RouteStep(Arrays.asList(a, b), distance, (int) Math.round(distance / speed),
                    "Head " + heading + " for " + distance + " m"));
        }
        return new RouteLine(steps);
    }
}
