package com.ixderio.common.common.model;

import org.locationtech.jts.geom.Geometry;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One feature found on the map: its geometry and its attribute values.
 */
public class AGFindResult implements Serializable {

    private Geometry geometry;
    private Map<String, Object> attributes = new HashMap<>();

    public Geometry getGeometry() {
        return geometry;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }
}
