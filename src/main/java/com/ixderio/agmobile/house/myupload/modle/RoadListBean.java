/*
 * Holds one road record as plain mutable fields, with a getter and setter for each field except
 * dcrId, which has only a getter. It is Serializable, and its fields are Strings, one boxed Long
 * and ints, so a whole instance can be written with Java serialization. No method checks or
 * converts a value.
 */
package com.ixderio.agmobile.house.myupload.modle;

import java.io.Serializable;

/**
 * 道路记录的列表项(road/myRoadList 的 list 元素, 或本地保存的道路记录)。
 */
public class RoadListBean implements Serializable {

    /** 记录编号 */
    private String bh;
    /** 道路编号 */
    private String dlbh;
    /** 道路名称 */
    private String dlmc;
    private String address;
    private String xzqdm;
    private String taskId;
    /** 调查人 id */
    private String dcrId;
    /** 调查时间, ms */
    private Long dcsj;
    /** 0 未调查, 1 调查中, 2 已调查 */
    private int status;
    /** 删除标记: 0 已删除, 1 正常, 2 已恢复 */
    private int usfl;
    /** 1 现场新增, 0 底图数据 */
    private int isAdd;
    /** "1" 已提交 */
    private String isSubmit;
    /** 质检问题等级 */
    private int dataLevel;
    /** 回头看类型 */
    private String htklx;
    /** "1" 可提交 */
    private String canSubmit;
    /** 首张照片地址 */
    private String filePath;

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    public String getDlbh() {
        return dlbh;
    }

    public void setDlbh(String dlbh) {
        this.dlbh = dlbh;
    }

    public String getDlmc() {
        return dlmc;
    }

    public void setDlmc(String dlmc) {
        this.dlmc = dlmc;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getXzqdm() {
        return xzqdm;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getDcrId() {
        return dcrId;
    }

    /**
     * The boxed Long is returned as is, so a caller that unboxes it gets a NullPointerException
     * when no time was ever set.
     */
    public Long getDcsj() {
        return dcsj;
    }

    public void setDcsj(Long dcsj) {
        this.dcsj = dcsj;
    }

    /**
     * A bean whose status was never set returns 0, which the field comment reads as not yet
     * surveyed.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Without a call to setUsfl this is 0, which the field comment lists as deleted rather than
     * normal.
     */
    public int getUsfl() {
        return usfl;
    }

    public void setUsfl(int usfl) {
        this.usfl = usfl;
    }

    /**
     * Unset, this reads 0, which the field comment marks as base-map data rather than added on
     * site.
     */
    public int getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(int isAdd) {
        this.isAdd = isAdd;
    }

    /**
     * The field comment gives only "1" as submitted, so null or any other text here is not that
     * state.
     */
    public String getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(String isSubmit) {
        this.isSubmit = isSubmit;
    }

    public int getDataLevel() {
        return dataLevel;
    }

    public void setDataLevel(int dataLevel) {
        this.dataLevel = dataLevel;
    }

    public String getHtklx() {
        return htklx;
    }

    public void setHtklx(String htklx) {
        this.htklx = htklx;
    }

    public String getCanSubmit() {
        return canSubmit;
    }

    public void setCanSubmit(String canSubmit) {
        this.canSubmit = canSubmit;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
