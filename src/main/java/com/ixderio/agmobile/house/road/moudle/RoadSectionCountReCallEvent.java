/*
 * Wraps one RoadSectionCountInfoBean so it can be passed as an event; the constructor stores the
 * given bean unchecked, even null, and the getter hands back that same instance, not a copy.
 */
package com.ixderio.agmobile.house.road.moudle;

import java.io.Serializable;

public class RoadSectionCountReCallEvent implements Serializable {
    private RoadSectionCountInfoBean mRoadSectionCountInfoBean;

    public RoadSectionCountReCallEvent(RoadSectionCountInfoBean roadSectionCountInfoBean) {
        this.mRoadSectionCountInfoBean = roadSectionCountInfoBean;
    }

    public RoadSectionCountInfoBean getmRoadSectionCountInfoBean() {
        return mRoadSectionCountInfoBean;
    }
}
