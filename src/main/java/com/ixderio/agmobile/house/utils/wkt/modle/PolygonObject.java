package com.ixderio.agmobile.house.utils.wkt.modle;

import java.util.HashMap;
import java.util.List;

/**
 * ArcGIS JSON of a polygon: {"rings": [[[x, y], ...]], "spatialReference": {"wkid": }}.
 */
public class PolygonObject {
    private List<List<Double[]>> rings;
    private HashMap<String, Integer> spatialReference;

    public void setRings(List<List<Double[]>> rings) {
        this.rings = rings;
    }

    public void setSpatialReference(HashMap<String, Integer> spatialReference) {
        this.spatialReference = spatialReference;
    }
}
