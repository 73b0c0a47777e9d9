/*
 * Carries a place picked on the map as a serializable value: the setters store the address text,
 * the detailed address and the x and y coordinates, and the getters return them unchanged.
 */
package com.ixderio.common.common.model;

import com.ixderio.agmobile.common.lib.location.DetailAddress;

import java.io.Serializable;

/**
 * A place chosen on the map: its address text, the detailed address and the point's coordinates.
 */
public class BaseSelectParam implements Serializable {

    private String addr;
    private DetailAddress detailAddress;
    /**
     * Primitive doubles start at 0.0, so an unset point reads as 0,0.
     */
    private double x;
    private double y;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public DetailAddress getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(DetailAddress detailAddress) {
        this.detailAddress = detailAddress;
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
}
