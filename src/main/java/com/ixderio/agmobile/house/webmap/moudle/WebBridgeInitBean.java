/*
 * Map page settings for bridges: all base settings plus the original bridge array as a string, the
 * layer configuration in bridgeContent and a user type string, each null until set.
 */
package com.ixderio.agmobile.house.webmap.moudle;

/**
 * 页面 结构实体类
 */
public class WebBridgeInitBean extends WebBaseInitBean {

    /**
     * 原始的桥梁数组
     */
    private String originBridgeArr;
    private WebLayerInitBean bridgeContent;
    private String userType;

    public String getOriginBridgeArr() {
        return originBridgeArr;
    }

    public void setOriginBridgeArr(String originBridgeArr) {
        this.originBridgeArr = originBridgeArr;
    }

    public WebLayerInitBean getBridgeContent() {
        return bridgeContent;
    }

    public void setBridgeContent(WebLayerInitBean bridgeContent) {
        this.bridgeContent = bridgeContent;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
