package com.baidu.mapapi.map;

/**
 * Stand-in for the map SDK's status change: turns the map's current status into the new one.
 */
public abstract class MapStatusUpdate {

    abstract MapStatus apply(MapStatus current);
}
