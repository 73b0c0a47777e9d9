/*
 * Immutable, serializable pair of x (longitude or horizontal) and y (latitude or vertical) values.
 */
package com.ixderio.agmobile.common.lib.coordt.model;

import java.io.Serializable;

/**
 * 坐标：x 经度（或横坐标），y 纬度（或纵坐标）
 */
public class Coordinate implements Serializable {

    private final double x;
    private final double y;

    public Coordinate(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
