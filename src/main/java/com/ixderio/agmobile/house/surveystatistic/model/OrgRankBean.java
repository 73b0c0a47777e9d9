/*
 * Serializable holder of region and category strings for one ranking entry, plus an integer level
 * that picks which region field to group by. Every string field has a plain getter and setter with
 * no checks, so any of them may be null. The only derived value is getGroupLevel, which maps
 * orgRankLevel 0 through 4 onto the names province, city, xzqdm, town and village, following the
 * table in the class comment.
 */
package com.ixderio.agmobile.house.surveystatistic.model;

import java.io.Serializable;

/**
 * Country Group	国家	province
 Province Group	省级	city
 City Group	地级	xzqdm
 Area Group	区级	town
 County Group	街道(镇级)	village
 */
public class OrgRankBean  implements Serializable{

    private String orgRankAreacode;
    private String town; // 街道镇
    private String province; // 省
    private String road; //路
    private String city; //市
    private String bridge;
    private String xzqdm; //行政区代码
    private String village; //社区村
    private String house; //房屋
    private String water; //供水
    private String groupLevel; // 分组级别
    /**
     * Grouping depth that getGroupLevel reads. As an int field it starts at 0 until set, which
     * maps to "province".
     */
    private int orgRankLevel;

    public void setOrgRankAreacode(String orgRankAreacode) {
        this.orgRankAreacode = orgRankAreacode;
    }

    public String getOrgRankAreacode() {
        return orgRankAreacode;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getTown() {
        return town;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince() {
        return province;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public String getRoad() {
        return road;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setBridge(String bridge) {
        this.bridge = bridge;
    }

    public String getBridge() {
        return bridge;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }

    public String getXzqdm() {
        return xzqdm;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getHouse() {
        return house;
    }

    public void setWater(String water) {
        this.water = water;
    }

    public String getWater() {
        return water;
    }

    /**
     * Country Group	国家	province
     Province Group	省级	city
     City Group	地级	xzqdm
     Area Group	区级	town
     County Group	街道(镇级)	village
     */
    public void setOrgRankLevel(int orgRankLevel) {
        // No range check happens here, so values outside 0 through 4 are stored as given and
        // handled only when getGroupLevel reads them.
        this.orgRankLevel = orgRankLevel;
    }

    public int getOrgRankLevel() {
        return orgRankLevel;
    }

    /**
     * Computed from orgRankLevel alone on each call, as a field name to group by. For example,
     * level 2 returns "xzqdm". Any level outside 0 through 4, such as 5 or -1, falls through to
     * "town", the same name as level 3.
     */
    public String getGroupLevel() {
        if(getOrgRankLevel() == 0) {
            return "province";
        } else if(1 == getOrgRankLevel()) {
            return "city";
        } else if(2 == getOrgRankLevel()) {
            return "xzqdm";
        } else if(3 == getOrgRankLevel()) {
            return "town";
        } else if(4 == getOrgRankLevel()) {
            return "village";
        }
        return "town";
    }

    public void setGroupLevel(String groupLevel) {
        this.groupLevel = groupLevel;
    }

}
