/*
 * Serializable holder for one review history record: the reviewer (hcy, hcyId, hcyPhone), the
 * verdict pPass and its opinion, the review time hcsj, attached files and photo ids, and the
 * sample task and bh it belongs to. Every field is private, with a plain getter and setter that
 * store or return the value as given, without validation or copying.
 */
package com.ixderio.agmobile.house.sample.model;

import com.ixderio.agmobile.common.lib.model.FileBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *
 *
 * 该类用于保存复查历史记录
 *
 */
public class SampleResultHisBean implements Serializable {

    /**
     * Declared as Object, like data, dcrHandleId and dcrId. Callers must check the runtime type
     * before casting.
     */
    private Object hcyHandleId;

    private String id;

    /**
     * 二审人员工号（新加）
     */
    private String hcyId;

    /**
     * 			二审单个对象审核意见
     */
    private Object data;

    /**
     * 二审单个对象审核结论(0代表不合格，1代表合格)
     */
    private String pPass;

    /**
     * 复查时间（新加）
     */
    private long hcsj;

    /**
     * 复查意见
     */
    private String hcOpinion;


    /**
     * 二审人（新加）
     */
    private String hcy;


    /*
     * 底标对象码
     */
    private String bh;

    /**
     * 二审联系方式（新加）
     */
    private String hcyPhone;

    /**
     * 抽查任务ID
     */
    private String sampTaskId;

    /**
     * 不确定，预留
     */
    private Object dcrHandleId;

    private Object dcrId;

    private ArrayList<FileBean> fileList;

    /**
     * 复查历史状态，0为不合格，1为合格，2为混合，3为没有
     */
    private String status;

    /**
     * 照片返回的id，多张则用逗号分割
     */
    private String photo;

    /**
     * 更新时间,暂不用
     */
    private Long updateTime;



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

    /**
     * A primitive long, so a record without a review time reads 0 rather than null, unlike
     * getUpdateTime, which can return null.
     */
    public long getHcsj() {
        return hcsj;
    }

    public void setHcsj(long hcsj) {
        this.hcsj = hcsj;
    }

    /**
     * Typed as Object, so the concrete type of the opinion depends on what was stored.
     */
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

    /**
     * Returns the joined string as stored; splitting it on commas is left to the caller.
     */
    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public String getHcyId() {
        return hcyId;
    }

    public void setHcyId(String hcyId) {
        this.hcyId = hcyId;
    }

    /**
     * The lowercase p after get means bean tools derive the property name pPass from this
     * accessor.
     */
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
     * Returns the stored list itself rather than a copy, so changes made through it alter this
     * record.
     */
    public ArrayList<FileBean> getFileList() {
        return fileList;
    }

    public void setFileList(ArrayList<FileBean> fileList) {
        this.fileList = fileList;
    }

    public String getHcy() {
        return hcy;
    }

    public void setHcy(String hcy) {
        this.hcy = hcy;
    }

    /**
     * A String, so compare it with text values such as "2", not ints.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
