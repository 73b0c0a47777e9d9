/*
 * Carries a drawn road polyline from the map screen: its start and end selection parameters and
 * its length as text. The endpoints, the length and the renew-facility flag are set once in the
 * constructor. The edit flag and bh are optional extras set afterwards through setters, and they
 * default to false and null.
 */
package com.ixderio.agmobile.house.road.moudle;

import com.ixderio.common.common.model.AGSelectParam;

import java.io.Serializable;

/**
 * 地图界面传给添加道路设施的回调
 */

public class MapReAddRoadPolyLineReCallEvent implements Serializable {
    private AGSelectParam startParam;
    private AGSelectParam endParam;
    private String mRoadLength;
    private Boolean isReNewFacility;
    private boolean isEdit;
    private String bh;

    /**
     * The primitive boolean argument is boxed into the Boolean field, so getReNewFacility never
     * returns null for an object built through this constructor.
     */
    public MapReAddRoadPolyLineReCallEvent(AGSelectParam startParam, AGSelectParam endParam, String roadLength, boolean isReNewFacility) {
        this.startParam = startParam;
        this.endParam = endParam;
        this.mRoadLength = roadLength;
        this.isReNewFacility = isReNewFacility;
    }

    public String getRoadLength() {
        return mRoadLength;
    }

    public AGSelectParam getEndParam() {
        return endParam;
    }

    public AGSelectParam getStartParam() {
        return startParam;
    }

    public Boolean getReNewFacility() {
        return isReNewFacility;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }
}
