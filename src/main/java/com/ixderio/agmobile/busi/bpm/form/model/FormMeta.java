/*
 * Realm model of a form's basic details: its app, form, org and user identifiers, a name and a
 * workflow flag. It also implements Serializable, so an instance can be passed through Java
 * serialization as well as stored in Realm. Unlike FormInfo, nothing here derives the primary key
 * from other fields.
 */
package com.ixderio.agmobile.busi.bpm.form.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * <pre>
 * 表单的基本信息
 * </pre>
 */
public class FormMeta extends RealmObject implements Serializable {

    @PrimaryKey
    private String id; //唯一标识
    private String appId;
    private String appCode;
    private String formId;
    private String formCode; //表单编码
    private String name; //表单名称
    private String orgId; //对应于多组织单位
    private String userId;
    /**
     * Stored as a String, not a boolean, so callers compare its text.
     */
    private String isWorkflow; //是否是工作流

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getFormCode() {
        return formCode;
    }

    public void setFormCode(String formCode) {
        this.formCode = formCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIsWorkflow() {
        return isWorkflow;
    }

    public void setIsWorkflow(String isWorkflow) {
        this.isWorkflow = isWorkflow;
    }
}
