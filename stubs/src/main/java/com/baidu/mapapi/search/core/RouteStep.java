package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Stand-in for the map SDK's step of a route: its way points, length in metres, time in seconds
 * and an instruction.
 */
public class RouteStep {

    private final List<LatLng> wayPoints;
    private final int distance;
    private final int duration;
    private final String instructions;

    public RouteStep(List<LatLng> wayPoints, int distance, int duration, String instructions) {
        this.wayPoints = wayPoints;
        this.distance = distance;
        this.duration = duration;
        this.instructions = instructions;
    }

    public List<LatLng> getWayPoints() {
        return wayPoints;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public String getInstructions() {
        return instructions;
    }
}
