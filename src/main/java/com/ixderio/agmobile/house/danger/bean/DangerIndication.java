/*
 * Serializable holder for one indicator row: a column key and value plus ten other string fields,
 * each with a plain getter and setter. No field is initialised and no setter checks its input, so
 * null is a normal state for every field.
 */
package com.ixderio.agmobile.house.danger.bean;

import java.io.Serializable;

public class DangerIndication implements Serializable {

    /**
     * Kept as a string like the other ids, so callers compare it as text and not as a number.
     */
    private String yhpcId;
    /**
     * Stored as a string and not a boolean, so whatever value comes in is kept unchanged and never
     * interpreted here.
     */
    private String isSame;
    private String pczt;
    private String id;
    //指标的key
    private String columnKey;
    private String pcr;
    /**
     * Paired with columnKey; the two are set independently and nothing here keeps them in step.
     */
    private String columnValue;
    private String pcrId;
    private String yhpcsj;
    private String bz;

    public String getYhpcsj() {
        return yhpcsj;
    }

    public void setYhpcsj(String yhpcsj) {
        this.yhpcsj = yhpcsj;
    }

    public String getPcrId() {
        return pcrId;
    }

    public void setPcrId(String pcrId) {
        this.pcrId = pcrId;
    }

    public String getYhpcId() {
        return yhpcId;
    }

    public void setYhpcId(String yhpcId) {
        this.yhpcId = yhpcId;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getIsSame() {
        return isSame;
    }

    public void setIsSame(String isSame) {
        this.isSame = isSame;
    }

    public String getPczt() {
        return pczt;
    }

    public void setPczt(String pczt) {
        this.pczt = pczt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getColumnKey() {
        return columnKey;
    }

    public void setColumnKey(String columnKey) {
        this.columnKey = columnKey;
    }

    public String getPcr() {
        return pcr;
    }

    public void setPcr(String pcr) {
        this.pcr = pcr;
    }

    public String getColumnValue() {
        return columnValue;
    }

    public void setColumnValue(String columnValue) {
        this.columnValue = columnValue;
    }
}
