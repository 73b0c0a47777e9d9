/*
 * Map page settings for roads: base settings plus the original road array, layer configuration in
 * roadContent, a focus point, a point array and a user type. All road geometry is held as strings.
 */
package com.ixderio.agmobile.house.webmap.moudle;

/**
 * 页面 结构实体类
 */
public class WebRoadInitBean extends WebBaseInitBean {

    /**
     * 原始的道路数组
     */
    private String originRoadArr;
    /**
     * The same WebLayerInitBean type the other map beans use; it is null until setRoadContent is
     * called.
     */
    private WebLayerInitBean roadContent;
    /**
     * 定位点
     */
    private String focusPoint;
    /**
     * 多个坐标点位组成的数组
     */
    private String pointArr;
    private String userType;

    public String getOriginRoadArr() {
        return originRoadArr;
    }

    public void setOriginRoadArr(String originRoadArr) {
        this.originRoadArr = originRoadArr;
    }

    public WebLayerInitBean getRoadContent() {
        return roadContent;
    }

    public String getPointArr() {
        return pointArr;
    }

    public void setPointArr(String pointArr) {
        this.pointArr = pointArr;
    }

    public void setRoadContent(WebLayerInitBean roadContent) {
        this.roadContent = roadContent;
    }

    public String getFocusPoint() {
        return focusPoint;
    }

    public void setFocusPoint(String focusPoint) {
        this.focusPoint = focusPoint;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
