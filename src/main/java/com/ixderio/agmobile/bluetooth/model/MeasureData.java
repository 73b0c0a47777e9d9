/*
 * Carries one rangefinder message bridged over Bluetooth: a measured distance as a float and a
 * laser state as a String. The int constants classify the message, and the two String constants
 * name the laser's open and closed states, but nothing in this class checks a value against them.
 */
package com.ixderio.agmobile.bluetooth.model;

import java.io.Serializable;

/**
 * 描述：测距硬件桥接
 */
public class MeasureData extends BaseBluetoothData implements Serializable {

    public static int DATA_MEASURE = 1;//测距返回
    public static int CONTROL_LASER_OPEN = 2; //激光打开
    public static int CONTROL_LASER_CLOSE = 3; //激光关闭
    public static int DATA_LASER_STATE = 5; //激光状态

    public static String LASER_STATE_OPEN = "OPEN";
    public static String LASER_STATE_CLOSE = "CLOSE";

    private float distance;

    private String laserState;

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public String getLaserState() {
        return laserState;
    }

    public void setLaserState(String laserState) {
        this.laserState = laserState;
    }
}
