/*
 * Holds one field's sampling-check record. getDefInstans builds a fresh record from just the field
 * key and title, leaving result, messages and times unset, and the setters fill in the rest later.
 * Both times are boxed Longs, so they read null until set, while their setters take primitive
 * longs.
 */
package com.ixderio.common.common.model;

import java.io.Serializable;

/**
 * The sampling-check verdict of one form field: key is the field's code and value its title;
 * result is "1" when the field matches and "0" when it does not.
 */
public class SampleItemInfoPopUpBean implements Serializable {

    private String id;
    private String key;
    private String value;
    private String result;
    private String suggest;
    private String errorMsg;
    private String changeMsg;
    private String changeTime;
    private Long sampleTime;
    private Long dcsj;
    private boolean review;

    public static SampleItemInfoPopUpBean getDefInstans(String key) {
        // The single-key form passes an empty string as the title, so value is never null after
        // this call.
        return getDefInstans(key, "");
    }

    public static SampleItemInfoPopUpBean getDefInstans(String key, String value) {
        // Each call builds a new bean; nothing is cached or shared between callers.
        SampleItemInfoPopUpBean bean = new SampleItemInfoPopUpBean();
        bean.key = key;
        bean.value = value;
        return bean;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getResult() {
        return result;
    }

    /**
     * The class comment gives "1" or "0", but this setter accepts any string.
     */
    public void setResult(String result) {
        this.result = result;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getChangeMsg() {
        return changeMsg;
    }

    public void setChangeMsg(String changeMsg) {
        this.changeMsg = changeMsg;
    }

    public String getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(String changeTime) {
        this.changeTime = changeTime;
    }

    public Long getSampleTime() {
        return sampleTime;
    }

    /**
     * The primitive argument is autoboxed, so passing 0 stores 0L rather than clearing the time;
     * only the default leaves it null.
     */
    public void setSampleTime(long sampleTime) {
        this.sampleTime = sampleTime;
    }

    public Long getDcsj() {
        return dcsj;
    }

    public void setDcsj(long dcsj) {
        this.dcsj = dcsj;
    }

    public void setReview(boolean review) {
        this.review = review;
    }
}
