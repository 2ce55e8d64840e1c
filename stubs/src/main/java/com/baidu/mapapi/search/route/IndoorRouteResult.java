package com.baidu.mapapi.search.route;

/**
 * Stand-in for the map SDK's indoor route result: its route lines. The stand-in search plans no indoor routes.
 */
public class IndoorRouteResult extends RouteResult {
}
