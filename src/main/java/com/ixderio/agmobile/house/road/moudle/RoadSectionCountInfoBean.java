/*
 * Carries one index and its total length for JSON reading and Java serialization; both are
 * primitives, so an absent key reads back as 0 and 0.0, never null.
 */
package com.ixderio.agmobile.house.road.moudle;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RoadSectionCountInfoBean implements Serializable {
    private int index;  //第几段
    private double totalLength;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setTotalLength(double totalLength) {
        this.totalLength = totalLength;
    }

    public double getTotalLength() {
        return totalLength;
    }
}
