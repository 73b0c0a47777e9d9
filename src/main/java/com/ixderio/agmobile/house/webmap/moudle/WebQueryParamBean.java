/*
 * A serializable set of query parameters holding the strings bh, dcr_id, fwlb, layerName, jsonStr
 * and yhfwbh, all null until set. The later fields are declared after their accessors, which has
 * no effect at runtime.
 */
package com.ixderio.agmobile.house.webmap.moudle;

import java.io.Serializable;

public class WebQueryParamBean implements Serializable {
    private String bh;
    /**
     * Uses the underscore name dcr_id, unlike the dcrId field in WebBaseInitBean.
     */
    private String dcr_id;

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    public String getDcr_id() {
        return dcr_id;
    }

    public void setDcr_id(String dcr_id) {
        this.dcr_id = dcr_id;
    }

    public String getFwlb() {
        return fwlb;
    }

    public void setFwlb(String fwlb) {
        this.fwlb = fwlb;
    }

    private String fwlb;

    public String getLayerName() {
        return layerName;
    }

    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    private String layerName;

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    private String jsonStr;

    public String getYhfwbh() {
        return yhfwbh;
    }

    public void setYhfwbh(String yhfwbh) {
        this.yhfwbh = yhfwbh;
    }

    private String yhfwbh;
}
