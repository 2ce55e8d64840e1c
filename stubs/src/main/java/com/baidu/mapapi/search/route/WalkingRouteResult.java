package com.baidu.mapapi.search.route;

/**
 * Stand-in for the map SDK's walking route result: its route lines.
 */
public class WalkingRouteResult extends RouteResult {
}
