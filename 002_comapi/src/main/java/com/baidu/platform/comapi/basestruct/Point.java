package com.baidu.platform.comapi.basestruct;

/**
 * A point in Mercator units: x eastwards, y northwards.
 */
public class Point {

    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
