package com.ixderio.agmobile.house.utils.model;

import java.io.Serializable;

/**
 * The point of a geocoder reply: {"lon": , "lat": }.
 */
public class Location implements Serializable {

    private double lon;
    private double lat;

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }
}
