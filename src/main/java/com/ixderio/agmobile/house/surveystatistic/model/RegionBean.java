/*
 * Serializable pair of strings holding a region's display name and its number, with plain getters
 * and setters and no checks, so either may be null.
 */
package com.ixderio.agmobile.house.surveystatistic.model;

import java.io.Serializable;

public class RegionBean implements Serializable {

    private String regionName;
    private String regionNum;

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getRegionNum() {
        return regionNum;
    }

    public void setRegionNum(String regionNum) {
        this.regionNum = regionNum;
    }
}
