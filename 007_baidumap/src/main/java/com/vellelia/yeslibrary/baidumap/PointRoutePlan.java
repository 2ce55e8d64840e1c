package com.vellelia.yeslibrary.baidumap;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.PlanNode;
import com.vellelia.yigo.parser.IExecutor;

import org.json.JSONException;

import java.util.List;

import mapapi.routeplanutil.RoutePlan;

/**
 * Plans the route between two nodes for a travel mode, as PathSearch does, and draws the best
 * route on the map as a line before the pending call resumes with it.
 */
public class PointRoutePlan {

    private final MapView mapView;
    private final String mode;
    private final IExecutor executor;
    private PlanNode startNode;
    private PlanNode endNode;

    public PointRoutePlan(MapView mapView, String mode, IExecutor executor) {
        this.mapView = mapView;
        this.mode = mode;
        this.executor = executor;
    }

    public void setStartNode(PlanNode startNode) {
        this.startNode = startNode;
    }

    public void setEndNode(PlanNode endNode) {
        this.endNode = endNode;
    }

    public void post() {
        new PathSearch(mapView.getContext(), mode, executor, startNode, endNode) {
            @Override
            protected Object onRoute(RouteLine line) throws JSONException {
                List<LatLng> points = RoutePlan.points(line);
                if (points.size() > 1) {
                    mapView.getMap().addOverlay(new PolylineOptions().points(points));
                }
                return super.onRoute(line);
            }
        }.Search();
    }
}
