/*
 * Holds one field-level verification record: which form field was checked, the outcome and its
 * reason, who checked it and when, and the task, facility and section it belongs to. It is a plain
 * mutable bean with a getter and setter per field and no logic. Serializable lets it be passed
 * whole wherever Java serialization is used. ISampleTaskRepository.getVerificationResultsByBh
 * returns lists of it.
 */
package com.ixderio.agmobile.house.sample.model;

import java.io.Serializable;

public class TargetBean implements Serializable {
    private String columnKey;// 表单  字段type
    /**
     * Free-text explanation paired with columnKey; it mirrors the wrongReason argument of
     * saveVerificationResults, which sends both alongside the result.
     */
    private String wrongReason;
    private String verificationResults;// 核对结果
    private String id;// 主键id
    /**
     * A primitive long, so a record whose time was never set reads as 0 rather than null, and
     * callers cannot tell a missing time from a zero value.
     */
    private long verificationTime;//核对时间
    private String verifier;//核对人
    private String bh;//编号
    private String verifierId;//核对人id
    private String taskId;//任务id
    /**
     * facilityId and sectionId match the identifiers taken by the repository's query methods,
     * which links a record back to the object and section it was read for.
     */
    private String facilityId;
    private String sectionId;

    public String getVerifierId() {
        return verifierId;
    }

    public void setVerifierId(String verifierId) {
        this.verifierId = verifierId;
    }

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    public String getVerifier() {
        return verifier;
    }

    public void setVerifier(String verifier) {
        this.verifier = verifier;
    }

    public long getVerificationTime() {
        return verificationTime;
    }

    public void setVerificationTime(long verificationTime) {
        this.verificationTime = verificationTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVerificationResults() {
        return verificationResults;
    }

    public void setVerificationResults(String verificationResults) {
        this.verificationResults = verificationResults;
    }

    public String getWrongReason() {
        return wrongReason;
    }

    public void setWrongReason(String wrongReason) {
        this.wrongReason = wrongReason;
    }

    public String getColumnKey() {
        return columnKey;
    }

    public void setColumnKey(String columnKey) {
        this.columnKey = columnKey;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getFacilityId() {
        return facilityId;
    }

    public void setFacilityId(String facilityId) {
        this.facilityId = facilityId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }
}
