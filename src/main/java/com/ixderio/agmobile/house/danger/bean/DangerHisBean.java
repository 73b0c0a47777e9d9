/*
 * Serializable data holder with eleven fields and a plain getter and setter for each. No field is
 * initialised, so every getter returns null until its setter is called or a deserializer fills it.
 * It keeps no rules between fields.
 */
package com.ixderio.agmobile.house.danger.bean;

import java.io.Serializable;

/**
 * 安全隐患历史Bean
 */
public class DangerHisBean implements Serializable {

    private String xzqdm;
    private String xgsj;
    private String xgq;
    private String crsj;
    private String zbmcParam;
    private String zbmc;
    private String xgh;
    private String id;
    /**
     * Boxed Integer, so it can hold null and unboxing an unset value to int throws
     * NullPointerException.
     */
    private Integer type;
    private String yhpcId;
    private String zbmczw;

    /**
     * Returns the stored value unchanged, and null when it has never been set.
     */
    public String getCrsj() {
        return crsj;
    }

    public void setCrsj(String crsj) {
        this.crsj = crsj;
    }

    public String getXgsj() {
        return xgsj;
    }

    public void setXgsj(String xgsj) {
        this.xgsj = xgsj;
    }

    public String getXgq() {
        return xgq;
    }

    public void setXgq(String xgq) {
        this.xgq = xgq;
    }

    public String getZbmcParam() {
        return zbmcParam;
    }

    public void setZbmcParam(String zbmcParam) {
        this.zbmcParam = zbmcParam;
    }

    public String getYhpcId() {
        return yhpcId;
    }

    public void setYhpcId(String yhpcId) {
        this.yhpcId = yhpcId;
    }

    public String getZbmc() {
        return zbmc;
    }

    public void setZbmc(String zbmc) {
        this.zbmc = zbmc;
    }

    public String getXgh() {
        return xgh;
    }

    public void setXgh(String xgh) {
        this.xgh = xgh;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getXzqdm() {
        return xzqdm;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }

    public String getZbmczw() {
        return zbmczw;
    }

    public void setZbmczw(String zbmczw) {
        this.zbmczw = zbmczw;
    }
}
