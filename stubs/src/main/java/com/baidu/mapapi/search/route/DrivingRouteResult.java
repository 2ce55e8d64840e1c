package com.baidu.mapapi.search.route;

/**
 * Stand-in for the map SDK's driving route result: its route lines.
 */
public class DrivingRouteResult extends RouteResult {
}
