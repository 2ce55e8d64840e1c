package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Stand-in base of the map SDK's route results: the route lines found, null when none.
 */
public class RouteResult extends SearchResult {

    List<RouteLine> routeLines;

    public List<RouteLine> getRouteLines() {
        return routeLines;
    }
}
