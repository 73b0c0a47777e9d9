package com.evlarel.agmobile.captcha.model;

/**
 * Where the piece was dropped, in pixels of the puzzle image.
 */
public class Point {

    private double x;
    private double y;

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }
}
