package com.ixderio.agmobile.house.utils.wkt.modle;

import java.util.HashMap;
import java.util.List;

/**
 * ArcGIS JSON of a multipoint: {"points": [[x, y], ...], "spatialReference": {"wkid": }}.
 */
public class MultiIPointObject {
    private List<Double[]> points;
    private HashMap<String, Integer> spatialReference;

    public void setPoints(List<Double[]> points) {
        this.points = points;
    }

    public void setSpatialReference(HashMap<String, Integer> spatialReference) {
        this.spatialReference = spatialReference;
    }
}
