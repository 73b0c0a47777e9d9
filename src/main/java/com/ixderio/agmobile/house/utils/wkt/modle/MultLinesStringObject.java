package com.ixderio.agmobile.house.utils.wkt.modle;

import java.util.HashMap;
import java.util.List;

/**
 * ArcGIS JSON of several lines, one ring list entry each: {"rings": [...], "spatialReference": {"wkid": }}.
 */
public class MultLinesStringObject {
    private List<List<Double[]>> rings;
    private HashMap<String, Integer> spatialReference;

    public void setRings(List<List<Double[]>> rings) {
        this.rings = rings;
    }

    public void setSpatialReference(HashMap<String, Integer> spatialReference) {
        this.spatialReference = spatialReference;
    }
}
