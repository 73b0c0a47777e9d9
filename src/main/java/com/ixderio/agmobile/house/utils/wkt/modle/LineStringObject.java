/*
 * Holder of a polyline in ArcGIS JSON form, filled through setters: each inner list is one path of
 * [x, y] points.
 */
package com.ixderio.agmobile.house.utils.wkt.modle;

import java.util.HashMap;
import java.util.List;

/**
 * ArcGIS JSON of a polyline: {"paths": [[[x, y], ...]], "spatialReference": {"wkid": }}.
 */
public class LineStringObject {
    private List<List<Double[]>> paths;
    /**
     * Holds the "wkid" key with its spatial reference number.
     */
    private HashMap<String, Integer> spatialReference;

    public void setPaths(List<List<Double[]>> paths) {
        this.paths = paths;
    }

    public void setSpatialReference(HashMap<String, Integer> spatialReference) {
        this.spatialReference = spatialReference;
    }
}
