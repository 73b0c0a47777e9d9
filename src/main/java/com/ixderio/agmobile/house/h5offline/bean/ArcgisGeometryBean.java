/*
 * Holds a rectangular extent as four double bounds plus a nested spatial reference that carries
 * one integer id, exposed through plain getters and setters and marked for Java serialization.
 */
package com.ixderio.agmobile.house.h5offline.bean;

import java.io.Serializable;

public class ArcgisGeometryBean implements Serializable {

    /**
     * The setters store each bound as given, with no check that a min value stays at or below its
     * matching max.
     */
    private double ymin;
    private double xmin;
    private double ymax;
    private double xmax;
    private SpatialReferenceEntity spatialReference;

    public void setYmin(double ymin) {
        this.ymin = ymin;
    }

    public void setXmin(double xmin) {
        this.xmin = xmin;
    }

    public void setYmax(double ymax) {
        this.ymax = ymax;
    }

    public void setXmax(double xmax) {
        this.xmax = xmax;
    }

    public void setSpatialReference(SpatialReferenceEntity spatialReference) {
        this.spatialReference = spatialReference;
    }

    public double getYmin() {
        return ymin;
    }

    public double getXmin() {
        return xmin;
    }

    public double getYmax() {
        return ymax;
    }

    public double getXmax() {
        return xmax;
    }

    public SpatialReferenceEntity getSpatialReference() {
        return spatialReference;
    }


    /**
     * As a non-static inner class, each instance keeps a reference to an enclosing
     * ArcgisGeometryBean, so creating one needs an outer instance and serializing one also writes
     * that outer bean.
     */
    public class SpatialReferenceEntity implements Serializable {

        private int wkid;

        public void setWkid(int wkid) {
            this.wkid = wkid;
        }

        public int getWkid() {
            return wkid;
        }
    }
}
