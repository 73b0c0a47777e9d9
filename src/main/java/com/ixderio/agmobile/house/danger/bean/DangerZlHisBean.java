/*
 * A serializable holder for one record of verifier, result and opinion strings, a modification
 * reason and explanation, two Long time values, an Integer isOver flag, a list of DangerHisBean
 * entries and an untyped fileList. All of these are reached through plain accessors that store and
 * return values unchanged.
 */
package com.ixderio.agmobile.house.danger.bean;

import java.io.Serializable;
import java.util.List;

public class DangerZlHisBean implements Serializable{
    private String qualityManagementMan;
    private List<DangerHisBean> reviewList;
    /**
     * modifyTime and verifyTime are boxed Longs that are null when no value was given. Their unit
     * is not fixed by this class, and unboxing a null one throws NullPointerException.
     */
    private Long modifyTime;
    private String verifyOpinion;//审核意见
    private String modifyExplain;
    /**
     * Compare this with equals, for example Integer.valueOf(1).equals(getIsOver()). Writing
     * getIsOver() == 1 unboxes the value and throws when the field is null.
     */
    private Integer isOver;
    private String verifyResult;//审核结果
    private String id;
    private String verifyMan;
    private Long verifyTime;

    public String getModifyReason() {
        return modifyReason;
    }

    public void setModifyReason(String modifyReason) {
        this.modifyReason = modifyReason;
    }

    private String modifyReason;

    public Object getFileList() {
        return fileList;
    }

    public void setFileList(Object fileList) {
        this.fileList = fileList;
    }

    /**
     * Declared as Object, so no element type is known and callers must check the runtime type
     * before casting. For Java serialization, the value stored here must itself be Serializable,
     * or writing the bean throws NotSerializableException.
     */
    private Object fileList;

    public String getQualityManagementMan() {
        return qualityManagementMan;
    }

    public void setQualityManagementMan(String qualityManagementMan) {
        this.qualityManagementMan = qualityManagementMan;
    }

    public List<DangerHisBean> getReviewList() {
        return reviewList;
    }

    public void setReviewList(List<DangerHisBean> reviewList) {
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




}
