/*
 * Jackson container for a facility detail response that pairs a list of RoadFacilityDetailBean
 * items with one RoadFacilityTotalInfoBean summary under the JSON property rfs.
 */
package com.ixderio.agmobile.house.road.moudle;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 获取设施详情信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RoadFacilityInfoDetail implements Serializable {
    /**
     * Stays null, not empty, when the response leaves the list out.
     */
    private List<RoadFacilityDetailBean> roadFacilityList;
    private RoadFacilityTotalInfoBean rfs;

    public List<RoadFacilityDetailBean> getRoadFacilityList() {
        return roadFacilityList;
    }

    public void setRoadFacilityList(List<RoadFacilityDetailBean> roadFacilityList) {
        this.roadFacilityList = roadFacilityList;
    }


    public RoadFacilityTotalInfoBean getRfs() {
        return rfs;
    }

    public void setRfs(RoadFacilityTotalInfoBean rfs) {
        this.rfs = rfs;
    }
}
