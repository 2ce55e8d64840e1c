package com.baidu.mapapi.search.route;

/**
 * Stand-in for the map SDK's transit route result: its route lines.
 */
public class TransitRouteResult extends RouteResult {
}
