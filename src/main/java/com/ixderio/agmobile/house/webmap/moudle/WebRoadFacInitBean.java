/*
 * Map page settings for a road facility: base settings plus an int type, the selected road array
 * as a string, the facility coordinate string, layer configuration in roadContent and a user type.
 */
package com.ixderio.agmobile.house.webmap.moudle;

/**
 * 页面 结构实体类
 */
public class WebRoadFacInitBean extends WebBaseInitBean {

    /**
     * An int that defaults to 0 until setType; it is separate from the userType string.
     */
    private int type;
    private String selectRoadArr;
    /**
     * 设施坐标
     */
    private String facilityCoor;
    private WebLayerInitBean roadContent;
    private String userType;

    public String getFacilityCoor() {
        return facilityCoor;
    }

    public void setFacilityCoor(String facilityCoor) {
        this.facilityCoor = facilityCoor;
    }

    public String getSelectRoadArr() {
        return selectRoadArr;
    }

    public void setSelectRoadArr(String selectRoadArr) {
        this.selectRoadArr = selectRoadArr;
    }

    public WebLayerInitBean getRoadContent() {
        return roadContent;
    }

    public void setRoadContent(WebLayerInitBean roadContent) {
        this.roadContent = roadContent;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
