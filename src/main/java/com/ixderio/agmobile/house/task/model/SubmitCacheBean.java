/*
 * Carries one locally saved record waiting for submission: category text, survey status, deletion
 * flag with reasons, a local-add flag, form values and pending photos grouped by key. The map
 * setters copy their argument into a new HashMap, so later puts on the caller's map do not reach
 * this bean, but the lists inside photos stay shared.
 */
package com.ixderio.agmobile.house.task.model;

import com.ixderio.agmobile.common.lib.model.FileBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一条待提交的本地记录: 表单值、未上传的照片(按控件分组)以及删除/恢复标记, 由列表的批量提交交给各类表单的提交接口。
 */
public class SubmitCacheBean {

    private String bh;
    /** 城镇房屋类别, 房屋删除接口需要 */
    private String fwlb;
    /** 调查状态, "2" 为已调查(提交) */
    private String status;
    /** 删除标记: "0" 已删除, "1" 正常, "2" 已恢复 */
    private String sfsc;
    /** 删除原因及其他删除原因 */
    private String scyy;
    private String qtscyy;
    /** 离线新增的记录 */
    private boolean offlineAdd;
    private HashMap<String, String> values;
    private Map<String, List<? extends FileBean>> photos;

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    public String getFwlb() {
        return fwlb;
    }

    public void setFwlb(String fwlb) {
        this.fwlb = fwlb;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSfsc() {
        return sfsc;
    }

    public void setSfsc(String sfsc) {
        this.sfsc = sfsc;
    }

    public String getScyy() {
        return scyy;
    }

    public void setScyy(String scyy) {
        this.scyy = scyy;
    }

    public String getQtscyy() {
        return qtscyy;
    }

    public void setQtscyy(String qtscyy) {
        this.qtscyy = qtscyy;
    }

    /**
     * Write-only here: no getter reads offlineAdd back.
     */
    public void setOfflineAdd(boolean offlineAdd) {
        this.offlineAdd = offlineAdd;
    }

    /**
     * Returns the stored copy itself, so changes made through it do alter this bean.
     */
    public HashMap<String, String> getValues() {
        return values;
    }

    /**
     * A null argument stores null, not an empty map.
     */
    public void setValues(Map<String, String> values) {
        this.values = values == null ? null : new HashMap<>(values);
    }

    public Map<String, List<? extends FileBean>> getPhotos() {
        return photos;
    }

    /**
     * The wider parameter type accepts, for example, a Map<String, ArrayList<X>> for any X
     * extending FileBean; the copy re-types its values as List<? extends FileBean>.
     */
    public void setPhotos(Map<String, ? extends List<? extends FileBean>> photos) {
        this.photos = photos == null ? null : new HashMap<String, List<? extends FileBean>>(photos);
    }
}
