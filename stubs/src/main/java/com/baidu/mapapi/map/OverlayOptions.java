package com.baidu.mapapi.map;

/**
 * Stand-in for the map SDK's overlay options: each kind creates its overlay.
 */
public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
