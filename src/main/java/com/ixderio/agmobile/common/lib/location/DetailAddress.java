/*
 * Holds one reverse-geocoded address with its coordinates as a plain Serializable bean, so it can
 * be passed along as an extra. Fields are filled through setters or by a JSON mapper reading keys
 * with the same names, and only the first six fields have getters.
 */
package com.ixderio.agmobile.common.lib.location;

import java.io.Serializable;

/**
 * 逆地址解析得到的地址信息：x 经度，y 纬度。Also parsed from the web map's JSON, so the field names
 * are the JSON keys.
 */
public class DetailAddress implements Serializable {

    private String detailAddress;
    private double x;
    private double y;
    private String province;
    private String city;
    private String district;
    private String street;
    /**
     * The underscore names match the JSON keys, so renaming them would stop a name-based mapper
     * from filling them.
     */
    private String street_number;
    private String adcode;
    private String country;
    /**
     * Held as an int while the other address parts are text, so it reads as 0 when never set.
     */
    private int country_code;
    /**
     * Kept as text, not a number, as is direction.
     */
    private String distance;
    private String direction;

    /**
     * A no-argument constructor lets a reflective JSON mapper create an instance before filling
     * its fields.
     */
    public DetailAddress() {
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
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

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setStreet_number(String street_number) {
        this.street_number = street_number;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountry_code(int country_code) {
        this.country_code = country_code;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
