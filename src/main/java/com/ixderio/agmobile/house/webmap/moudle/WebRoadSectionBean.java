package com.ixderio.agmobile.house.webmap.moudle;

import java.io.Serializable;

/**
 * One section of an edited road as the edit page sends it (pointArr of finishRoadEdit):
 * {"path": "lng,lat;lng,lat;...", "length": metres, "start_point": {"address": , "lnglat": "lng,lat"},
 * "end_point": {...}}.
 */
public class WebRoadSectionBean implements Serializable {

    private String path;
    private double length;
    private PointDTO start_point;
    private PointDTO end_point;

    public String getPath() {
        return path;
    }

    public double getLength() {
        return length;
    }

    public PointDTO getStart_point() {
        return start_point;
    }

    public PointDTO getEnd_point() {
        return end_point;
    }

    public static class PointDTO implements Serializable {

        private String address;
        private String lnglat;

        public String getAddress() {
            return address;
        }

        public String getLnglat() {
            return lnglat;
        }
    }
}
