// Stand-in for com.github.mikephil.charting.data.Entry (MPAndroidChart 3.1, not served): one
// value at an x position, with an optional data object (the code keeps a label there).
package com.github.mikephil.charting.data;

public class Entry {

    private float x;
    private final float y;
    private final Object data;

    public Entry(float x, float y) {
        this(x, y, null);
    }

    public Entry(float x, float y, Object data) {
        this.x = x;
        this.y = y;
        this.data = data;
    }

    public float getX() {
        return x;
    }

    void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public Object getData() {
        return data;
    }
}
