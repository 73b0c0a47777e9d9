/*
 * Serializable data holder for one history entry of a sample result. It has String, long, Object
 * and list fields, each with one plain getter and setter and no other logic.
 */
package com.ixderio.agmobile.house.sample.model;

import com.ixderio.agmobile.common.lib.model.FileBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of an instance succeeds only if every non-null field value is serializable
 * too. That includes whatever the Object fields hold and each FileBean in fileList.
 */
public class SampleResultHis implements Serializable {
    private String bh;
    /**
     * data, updateTime, dcrHandleId, dcrId and hcyHandleId are typed Object. The class accepts any
     * value for them, so callers must check the runtime type before casting.
     */
    private Object data;
    private Object updateTime;
    private Object dcrHandleId;
    private Object dcrId;
    private ArrayList<FileBean> fileList;
    private String id;
    private String photo;
    private String hcy;
    private String hcyPhone;
    /**
     * A primitive long, so an unset value reads as 0 rather than null, unlike updateTime.
     */
    private long hcsj;
    private Object hcyHandleId;
    /**
     * Accessed through getpPass and setpPass. With the lower-case p, the bean property name stays
     * pPass, whereas getPPass would map to PPass.
     */
    private String pPass;
    private String sampTaskId;
    private String hcOpinion;
    private String status;
    private String hcyId;

    public Object getHcyHandleId() {
        return hcyHandleId;
    }

    public void setHcyHandleId(Object hcyHandleId) {
        this.hcyHandleId = hcyHandleId;
    }

    public String getHcOpinion() {
        return hcOpinion;
    }

    public void setHcOpinion(String hcOpinion) {
        this.hcOpinion = hcOpinion;
    }

    public Object getDcrId() {
        return dcrId;
    }

    public void setDcrId(Object dcrId) {
        this.dcrId = dcrId;
    }

    public long getHcsj() {
        return hcsj;
    }

    public void setHcsj(long hcsj) {
        this.hcsj = hcsj;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getHcyPhone() {
        return hcyPhone;
    }

    public void setHcyPhone(String hcyPhone) {
        this.hcyPhone = hcyPhone;
    }

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public Object getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Object updateTime) {
        this.updateTime = updateTime;
    }

    public String getHcyId() {
        return hcyId;
    }

    public void setHcyId(String hcyId) {
        this.hcyId = hcyId;
    }

    public String getpPass() {
        return pPass;
    }

    public void setpPass(String pPass) {
        this.pPass = pPass;
    }

    public String getSampTaskId() {
        return sampTaskId;
    }

    public void setSampTaskId(String sampTaskId) {
        this.sampTaskId = sampTaskId;
    }

    public Object getDcrHandleId() {
        return dcrHandleId;
    }

    public void setDcrHandleId(Object dcrHandleId) {
        this.dcrHandleId = dcrHandleId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the stored list itself, so a caller that edits it changes this object's contents.
     */
    public ArrayList<FileBean> getFileList() {
        return fileList;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so the caller's later edits show
     * up here.
     */
    public void setFileList(ArrayList<FileBean> fileList) {
        this.fileList = fileList;
    }

    public String getHcy() {
        return hcy;
    }

    public void setHcy(String hcy) {
        this.hcy = hcy;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
