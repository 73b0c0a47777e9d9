/*
 * Serializable record of one verification step, with twelve fields exposed through plain accessors
 * that do no checking. Its numeric fields use wrapper types, so each stays null until set, and
 * unboxing one into a primitive while it is null throws NullPointerException.
 */
package com.ixderio.agmobile.house.danger.bean;

import java.io.Serializable;

public class VerifyProcessBean implements Serializable {
    private String qualityManagementMan;
    /**
     * Typed Object, as is fileList, so the caller must check the runtime type before casting it to
     * a list or anything else.
     */
    private Object reviewList;
    /**
     * Long rather than long, like verifyTime, so a missing time is null instead of 0; compare with
     * a null check before unboxing.
     */
    private Long modifyTime;
    private String verifyOpinion;
    private String modifyExplain;
    /**
     * Integer rather than int, so it has an absent state (null) besides any stored number; compare
     * with equals or null-check first, because == on Integer compares references outside the small
     * cached range.
     */
    private Integer isOver;
    private String verifyResult;
    private String id;
    private String verifyMan;
    private Long verifyTime;
    /**
     * Integer like isOver: null until set, and unboxing a null here throws NullPointerException.
     */
    private Integer modifyReason;
    private Object fileList;

    public String getQualityManagementMan() {
        return qualityManagementMan;
    }

    public void setQualityManagementMan(String qualityManagementMan) {
        this.qualityManagementMan = qualityManagementMan;
    }

    public Object getReviewList() {
        return reviewList;
    }

    public void setReviewList(Object reviewList) {
        this.reviewList = reviewList;
    }

    public Long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getVerifyOpinion() {
        return verifyOpinion;
    }

    public void setVerifyOpinion(String verifyOpinion) {
        this.verifyOpinion = verifyOpinion;
    }

    public String getModifyExplain() {
        return modifyExplain;
    }

    public void setModifyExplain(String modifyExplain) {
        this.modifyExplain = modifyExplain;
    }

    public Integer getIsOver() {
        return isOver;
    }

    public void setIsOver(Integer isOver) {
        this.isOver = isOver;
    }

    public String getVerifyResult() {
        return verifyResult;
    }

    public void setVerifyResult(String verifyResult) {
        this.verifyResult = verifyResult;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVerifyMan() {
        return verifyMan;
    }

    public void setVerifyMan(String verifyMan) {
        this.verifyMan = verifyMan;
    }

    public Long getVerifyTime() {
        return verifyTime;
    }

    public void setVerifyTime(Long verifyTime) {
        this.verifyTime = verifyTime;
    }

    public Integer getModifyReason() {
        return modifyReason;
    }

    public void setModifyReason(Integer modifyReason) {
        this.modifyReason = modifyReason;
    }

    public Object getFileList() {
        return fileList;
    }

    public void setFileList(Object fileList) {
        this.fileList = fileList;
    }
}
