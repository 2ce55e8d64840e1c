/*
 * Builder-style holder of a point to share: each setter returns this so calls chain, and
 * LocationShareRequest reads the getters to build the request's parameters.
 */
package com.baidu.mapapi.search.share;

import com.baidu.mapapi.model.LatLng;

/**
 * A point to share, with its name and a text.
 */
public class LocationShareURLOption {

    /**
     * Sent as the "location" parameter in the form "latitude,longitude", e.g. "39.9,116.4".
     */
    private LatLng location;
    private String name;
    private String text;

    public LocationShareURLOption location(LatLng location) {
        this.location = location;
        return this;
    }

    public LocationShareURLOption name(String name) {
        this.name = name;
        return this;
    }

    public LocationShareURLOption text(String text) {
        this.text = text;
        return this;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }
}
