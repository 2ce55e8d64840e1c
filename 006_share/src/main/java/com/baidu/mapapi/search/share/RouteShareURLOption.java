/*
 * Builder-style holder of a route to share: each setter returns this for chaining, and
 * RouteShareRequest turns start, end and mode into request parameters.
 */
package com.baidu.mapapi.search.share;

import com.baidu.mapapi.model.LatLng;

/**
 * A route to share: start, end and how it is travelled.
 */
public class RouteShareURLOption {

    /**
     * The lower-cased name becomes the "mode" parameter, e.g. WALKING is sent as "walking".
     */
    public enum RouteShareMode {
        DRIVING, WALKING, RIDING, TRANSIT
    }

    private LatLng start;
    private LatLng end;
    private RouteShareMode mode;

    public RouteShareURLOption from(LatLng start) {
        this.start = start;
        return this;
    }

    public RouteShareURLOption to(LatLng end) {
        this.end = end;
        return this;
    }

    public RouteShareURLOption mode(RouteShareMode mode) {
        this.mode = mode;
        return this;
    }

    public LatLng getStart() {
        return start;
    }

    public LatLng getEnd() {
        return end;
    }

    public RouteShareMode getMode() {
        return mode;
    }
}
