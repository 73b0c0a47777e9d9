/*
 * Carries one compass message bridged over Bluetooth. The two code fields say which calibration
 * mode applies and which kind of reading it is, and the numeric fields hold the values for that
 * kind. Nothing here ties a type code to the fields it fills, so readers must check
 * compassDataType before relying on x, y, z, direction, pitch or correctionValues.
 */
package com.ixderio.agmobile.bluetooth.model;

import java.io.Serializable;

/**
 * 描述：指南针硬件桥接
 */
public class CompassData extends BaseBluetoothData implements Serializable {
    /**
     * These calibration-mode codes for calDataType sit in the 50s, so they never collide with the
     * compassDataType codes below.
     */
    public static final int CAL_PHONE = 51;     //手机校正
    public static final int CAL_COMPASS = 52;   //指南针校正
    public static final int DATA_ACC = 1;    //加速度计
    public static final int DATA_MAG = 2;    //磁场计
    public static final int DATA_OFFS = 3;  //修正偏差
    public static final int DATA_ANGLE = 4;  //返回角度	0-360度
    public static final int DATA_CALCULATION = 5;  //解算
    public static final int DATA_ACC_OK = 11; //加速度计校正完毕
    public static final int DATA_MAG_OK = 12; //磁场计校正完毕
    private int compassDataType;
    private int calDataType;
    /**
     * The setter stores the array reference as given, so later edits by the caller show through
     * this object.
     */
    private double[] correctionValues;
    private double direction;
    private double pitch;
    private double x;
    private double y;
    private double z;

    public int getCompassDataType() {
        return compassDataType;
    }

    public void setCompassDataType(int compassDataType) {
        this.compassDataType = compassDataType;
    }

    public int getCalDataType() {
        return calDataType;
    }

    public void setCalDataType(int calDataType) {
        this.calDataType = calDataType;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getZ() {
        return z;
    }

    public void setZ(double z) {
        this.z = z;
    }

    public double[] getCorrectionValues() {
        return correctionValues;
    }

    public void setCorrectionValues(double[] correctionValues) {
        this.correctionValues = correctionValues;
    }

    public double getDirection() {
        return direction;
    }

    public void setDirection(double direction) {
        this.direction = direction;
    }

    public double getPitch() {
        return pitch;
    }

    public void setPitch(double pitch) {
        this.pitch = pitch;
    }
}
