/*
 * Map page settings for water supply pipelines: base settings plus layer configuration in
 * waterPipeContent and a user type string, both null until set.
 */
package com.ixderio.agmobile.house.webmap.moudle;

/**
 * 页面 结构实体类
 */
public class WebWaterInitBean extends WebBaseInitBean {

    private WebLayerInitBean waterPipeContent; //供水管线
    private String userType;

    public WebLayerInitBean getWaterPipeContent() {
        return waterPipeContent;
    }

    public void setWaterPipeContent(WebLayerInitBean waterPipeContent) {
        this.waterPipeContent = waterPipeContent;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
