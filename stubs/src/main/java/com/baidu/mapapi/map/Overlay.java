package com.baidu.mapapi.map;

/**
 * Stand-in for an overlay of the map SDK's map (a marker, a line...): it stays on its map until
 * removed.
 */
public abstract class Overlay {

    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
