package com.ixderio.agmobile.house.webmap.moudle;

import java.io.Serializable;

/**
 * One place found by the address search, as the map page receives it (showAddressResult) and
 * selects it again by uid (selectAddress): {"uid": , "name": , "address": , "telephone": ,
 * "location": {"lat": , "lng": }}.
 */
public class SearchAreaBean implements Serializable {

    private String uid;
    private String name;
    private String address;
    private String telephone;
    private LocationDTO location;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public LocationDTO getLocation() {
        return location;
    }

    public void setLocation(LocationDTO location) {
        this.location = location;
    }

    public static class LocationDTO implements Serializable {

        private double lat;
        private double lng;

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }
    }
}
