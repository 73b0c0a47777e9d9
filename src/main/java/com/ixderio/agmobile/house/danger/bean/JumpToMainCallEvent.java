package com.ixderio.agmobile.house.danger.bean;

import java.io.Serializable;

/**
 * Event asking the investigation map to move to a point: latitude, longitude and zoom level.
 */
public class JumpToMainCallEvent implements Serializable {
    private double lat;
    private double lng;
    private int zoom;

    public JumpToMainCallEvent(double lat, double lng, int zoom) {
        this.lat = lat;
        this.lng = lng;
        this.zoom = zoom;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getZoom() {
        return zoom;
    }
}
