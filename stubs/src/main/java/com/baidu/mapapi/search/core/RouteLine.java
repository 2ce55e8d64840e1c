package com.baidu.mapapi.search.core;

import java.util.List;

/**
 * Stand-in for the map SDK's route line: its steps, and its length (metres) and time (seconds)
 * summed over them.
 */
public class RouteLine {

    private final List<RouteStep> steps;

    public RouteLine(List<RouteStep> steps) {
        this.steps = steps;
    }

    public List<RouteStep> getAllStep() {
        return steps;
    }

    public int getDistance() {
        int distance = 0;
        for (RouteStep step : steps) {
            distance += step.getDistance();
        }
        return distance;
    }

    public int getDuration() {
        int duration = 0;
        for (RouteStep step : steps) {
            duration += step.getDuration();
        }
        return duration;
    }
}
