/*
 * Carries a road facility bean and a sample flag from the map screen back to the add-road-facility
 * screen; the flag is fixed when it is built, and the bean is set afterwards.
 */
package com.ixderio.agmobile.house.road.moudle;

import java.io.Serializable;

/**
 * 地图界面传给添加道路设施的回调
 */

public class MapAddRoadFacilityReCallEvent implements Serializable {
    private RoadFacilitlyBean mRoadFacilitlyBean;
    private boolean isSample = false;

    /**
     * The Boolean argument is auto-unboxed into the primitive field, so passing null throws a
     * NullPointerException.
     */
    public MapAddRoadFacilityReCallEvent(Boolean b) {
        this.isSample = b;
    }

    public RoadFacilitlyBean getmRoadFacilitlyBean() {
        return mRoadFacilitlyBean;
    }

    public void setmRoadFacilitlyBean(RoadFacilitlyBean mRoadFacilitlyBean) {
        this.mRoadFacilitlyBean = mRoadFacilitlyBean;
    }

    public boolean isSample() {
        return isSample;
    }
}
