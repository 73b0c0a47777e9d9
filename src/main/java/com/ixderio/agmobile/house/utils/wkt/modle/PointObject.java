/*
 * Holder of one point in ArcGIS JSON form, filled through its setters; x and y stay 0 until set.
 */
package com.ixderio.agmobile.house.utils.wkt.modle;

import java.util.HashMap;

/**
 * ArcGIS JSON of a point: {"x": , "y": , "spatialReference": {"wkid": }}.
 */
public class PointObject {
    private double x;
    private double y;
    /**
     * Map under the "wkid" key, as in the class's JSON shape.
     */
    private HashMap<String, Integer> spatialReference;

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setSpatialReference(HashMap<String, Integer> spatialReference) {
        this.spatialReference = spatialReference;
    }
}
