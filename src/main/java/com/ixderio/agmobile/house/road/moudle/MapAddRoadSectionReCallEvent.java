/*
 * Wraps the list of road section beans that the map screen passes back to the add-road-section
 * screen; the list is set once in the constructor and can only be read afterwards.
 */
package com.ixderio.agmobile.house.road.moudle;

import java.io.Serializable;
import java.util.List;

/**
 * 地图界面传给添加道路区段的回调
 */

public class MapAddRoadSectionReCallEvent implements Serializable{
    private List<RoadSectionInfoBean> roadSectionInfoBeanList;
    private RoadSectionInfoBean mRoadSectionInfoBean;

    /**
     * Stores the caller's list reference as is, so later changes to that list show through the
     * getter.
     */
    public MapAddRoadSectionReCallEvent(List<RoadSectionInfoBean> roadSectionInfoBeanList) {
        this.roadSectionInfoBeanList = roadSectionInfoBeanList;
    }

    public List<RoadSectionInfoBean> getRoadSectionInfoBeanList() {
        return roadSectionInfoBeanList;
    }

}
