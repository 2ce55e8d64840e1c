package com.baidu.mapapi.search.route;

/**
 * Stand-in for the map SDK's biking route result: its route lines.
 */
public class BikingRouteResult extends RouteResult {
}
