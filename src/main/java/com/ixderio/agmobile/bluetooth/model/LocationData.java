/*
 * Carries one positioning reply. Geographic and projected coordinates share the same object, and
 * nothing here keeps them consistent, so the reader picks the set that matches coorType.
 */
package com.ixderio.agmobile.bluetooth.model;

import java.io.Serializable;

/**
 * 描述：定位数据（SCMDGPS）。坐标类型 1 为经纬度（b、l、h 为原始度分字符串，latitude、longitude
 * 为十进制度），2 为投影坐标（x、y、z）。
 */
public class LocationData extends BaseBluetoothData implements Serializable {

    private int pointType;  //点类型
    private int coorType;   //坐标类型 1：经纬度 2：投影
    /**
     * b, l and h are kept as text exactly as received; latitude and longitude are their decimal
     * form, and the setters do not keep the two forms in step.
     */
    private String b;
    private String l;
    private String h;
    /**
     * Stays 0.0 until set, which cannot be told apart from a real 0° reading.
     */
    private double latitude;
    private double longitude;
    /**
     * x, y and z stay strings; nothing here converts or checks them.
     */
    private String x;
    private String y;
    private String z;
    private int state;      //定位状态
    private int satellites; //卫星数量

    public int getPointType() {
        return pointType;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    public int getCoorType() {
        return coorType;
    }

    /**
     * Any int is stored; values other than 1 or 2 are not rejected.
     */
    public void setCoorType(int coorType) {
        this.coorType = coorType;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    public String getL() {
        return l;
    }

    public void setL(String l) {
        this.l = l;
    }

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Setting latitude does not touch b, so a writer changing one form must also set the other.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getZ() {
        return z;
    }

    public void setZ(String z) {
        this.z = z;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getSatellites() {
        return satellites;
    }

    public void setSatellites(int satellites) {
        this.satellites = satellites;
    }
}
