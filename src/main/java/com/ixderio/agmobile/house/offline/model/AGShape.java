/*
 * Holds one feature's attribute map, JTS geometry and wkt text side by side; nothing ties them
 * together, so the wkt stays in step with the geometry only if the caller sets both.
 */
package com.ixderio.agmobile.house.offline.model;

import java.util.HashMap;

import org.locationtech.jts.geom.Geometry;

/**
 * 空间库中的一条要素：属性字段、几何对象及其wkt
 */
public class AGShape {

    private HashMap<String, String> fileds;
    private Geometry geometry;
    private String wkt;

    public HashMap<String, String> getFileds() {
        return fileds;
    }

    public void setFileds(HashMap<String, String> fileds) {
        this.fileds = fileds;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    public void setWkt(String wkt) {
        this.wkt = wkt;
    }
}
