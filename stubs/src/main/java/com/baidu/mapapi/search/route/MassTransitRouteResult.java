package com.baidu.mapapi.search.route;

/**
 * Stand-in for the map SDK's masstransit route result: its route lines.
 */
public class MassTransitRouteResult extends RouteResult {
}
