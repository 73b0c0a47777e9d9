/*
 * Holds one set of address parts as plain mutable fields. Each field is reached through its own
 * getter and setter, which do no checks or conversion. The class implements Serializable, so an
 * instance can be passed whole through Java serialization. It declares no constructor of its own,
 * so every String field starts as null and both int fields start at 0 until a setter runs.
 */
package com.ixderio.agmobile.house.utils.model;

import java.io.Serializable;

public class AddressComponent implements Serializable {

    /**
     * Field names keep their underscores, and the accessors follow them exactly (getCounty_code,
     * getPoi_position and so on), so renaming a field without renaming its getter and setter
     * breaks the JavaBean property pairing.
     */
    private String address;
    private String city;
    private String town;
    private String poi_position;
    private String county;
    private String county_code;
    private String city_code;
    private String address_position;
    private String poi;
    private String province_code;
    private String province;
    private String road;
    /**
     * Unlike the String fields, this int cannot be null, so an unset road distance reads back as 0
     * and cannot be told apart from a real distance of zero.
     */
    private int road_distance;
    /**
     * Stored as a String, unlike road_distance and address_distance. Callers that need arithmetic
     * must parse it themselves and handle null or non-numeric text.
     */
    private String poi_distance;
    /**
     * Same int default as road_distance: 0 when the field was never set.
     */
    private int address_distance;
    private String adcode;
    private String district;
    private String street;
    private String street_number;
    /**
     * country and nation are separate fields with separate accessors, so setting one leaves the
     * other unchanged.
     */
    private String country;
    private String nation;

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }


    public void setCounty_code(String county_code) {
        this.county_code = county_code;
    }

    public String getCounty_code() {
        return county_code;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getNation() {
        return nation;
    }

    public void setPoi_position(String poi_position) {
        this.poi_position = poi_position;
    }

    public String getPoi_position() {
        return poi_position;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getCounty() {
        return county;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public String getCity_code() {
        return city_code;
    }

    public void setAddress_position(String address_position) {
        this.address_position = address_position;
    }

    public String getAddress_position() {
        return address_position;
    }

    public void setPoi(String poi) {
        this.poi = poi;
    }

    public String getPoi() {
        return poi;
    }

    public void setProvince_code(String province_code) {
        this.province_code = province_code;
    }

    public String getProvince_code() {
        return province_code;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince() {
        return province;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public String getRoad() {
        return road;
    }

    public void setRoad_distance(int road_distance) {
        this.road_distance = road_distance;
    }

    public int getRoad_distance() {
        return road_distance;
    }

    public void setPoi_distance(String poi_distance) {
        this.poi_distance = poi_distance;
    }

    public String getPoi_distance() {
        return poi_distance;
    }

    public void setAddress_distance(int address_distance) {
        this.address_distance = address_distance;
    }

    public int getAddress_distance() {
        return address_distance;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreet_number() {
        return street_number;
    }

    public void setStreet_number(String street_number) {
        this.street_number = street_number;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
