/*
 * A serializable holder that pairs a start_points string with an end_points string, filled by the
 * two-argument constructor or the setters; both stay null after the no-argument constructor.
 */
package com.ixderio.agmobile.house.webmap.moudle;

import java.io.Serializable;

public class SectionPointBean implements Serializable {
    private String start_points;
    private String end_points;

    public SectionPointBean() {
    }

    public SectionPointBean(String start_points, String end_points) {
        this.start_points = start_points;
        this.end_points = end_points;
    }

    public String getStart_points() {
        return start_points;
    }

    public void setStart_points(String start_points) {
        this.start_points = start_points;
    }

    public String getEnd_points() {
        return end_points;
    }

    public void setEnd_points(String end_points) {
        this.end_points = end_points;
    }
}
