package com.vellelia.yeslibrary.baidumap;

import android.content.Context;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.RouteResult;
import com.vellelia.yeslibrary.common.util.LogUtils;
import com.vellelia.yigo.parser.IExecutor;

import org.json.JSONException;
import org.json.JSONObject;

import mapapi.routeplanutil.RoutePlan;

/**
 * Plans the routes between two nodes for a travel mode and resumes the pending call with the best
 * one as JSON (see JSONHelper.routeLine2Json): the shortest, or the quickest when the traffic
 * option's "policy" is "time". A failed search ends the call with an error.
 */
public class PathSearch {

    private final Context context;
    private final String mode;
    private final IExecutor executor;
    private final PlanNode start;
    private final PlanNode end;
    private JSONObject traffic;

    public PathSearch(Context context, String mode, IExecutor executor, PlanNode start, PlanNode end) {
        this.context = context;
        this.mode = mode;
        this.executor = executor;
        this.start = start;
        this.end = end;
    }

    /** The traffic option; may be null. */
    public void setTraffic(JSONObject traffic) {
        this.traffic = traffic;
    }

    public void Search() {
        final boolean byTime = traffic != null && "time".equals(traffic.optString("policy"));
        final RoutePlanSearch search = RoutePlanSearch.newInstance();
        search.setOnGetRoutePlanResultListener(new RoutePlan.OnRouteResult() {
            @Override
            public void onRouteResult(RouteResult result) {
                // One request per search.
                search.destroy();
                if (TaskUtils.checkResult(context, result, executor)) {
                    try {
                        executor.resume(onRoute(RoutePlan.best(result.getRouteLines(), byTime)));
                    } catch (Throwable e) {
                        LogUtils.printStackTrace(e);
                        executor.terminate(null, e);
                    }
                }
            }
        });
        RoutePlan.newInstance(mode, context).searchRoutePlan(context, search, start, end);
    }

    /** What the call resumes with for the best line. */
    protected Object onRoute(RouteLine line) throws JSONException {
        return JSONHelper.routeLine2Json(line);
    }
}
