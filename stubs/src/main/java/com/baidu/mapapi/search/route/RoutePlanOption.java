package com.baidu.mapapi.search.route;

/**
 * Stand-in for the map SDK's route plan options: the start and end nodes.
 */
public class RoutePlanOption {

    PlanNode from;
    PlanNode to;

    public RoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public RoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }
}
