/*
 * Holds one form record both as a Realm-stored row and as a Gson-mapped payload. The maps and the
 * nested record list are marked @Ignore, so Realm keeps only their JSON-string twins (valuesJson,
 * filesJson, formRecordJson). Nothing in this class converts between a map and its string, so the
 * code that stores or loads a record must fill one from the other. The remote source builds
 * instances from server responses, and the local source queries stored ones by fields such as
 * viewCode, userId and isLocal.
 */
package com.ixderio.agmobile.busi.bpm.record.model;

import android.support.annotation.Nullable;

import com.ixderio.agmobile.common.lib.model.FileBean;
import com.google.gson.annotations.Expose;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FormRecord extends RealmObject implements Serializable {

    /**
     * Realm primary key, so the store can hold at most one row per record id.
     */
    @PrimaryKey
    @Expose
    private String recordId;

    // 表单识别码
    @Expose
    private String formCode;

    // 表单类型数据，包含表单数据，流程数据，授权数据
    @Ignore
    @Expose
    private Map<String, String> values;

    @Expose(serialize = false, deserialize = false)
    private String valuesJson;

    /**
     * Ignored by Realm like values, so it only exists on in-memory instances.
     */
    @Expose
    @Ignore
    private Map<String, String> valuesWithDictLabel;

    @Expose
    private String taskId;

    // 流程实例id;
    @Expose
    private String processInstanceId;

    /**
     * Not stored by Realm; filesJson below is the persisted counterpart.
     */
    @Expose
    @Ignore
    private Map<String, ArrayList<FileBean>> files; // key:fileUrlField, value:FileBean result;

    @Expose(serialize = false, deserialize = false)
    private String filesJson;

    @Expose(serialize = false)
    private long savedTime;

    @Expose(serialize = false)
    private long submitTime;

    // -------------- 与云检相关的字段 -------------------
    @Expose
    private String isNew;

    @Expose
    private String userId;

    @Expose
    private String orgId;

    @Expose
    private String appId;

    @Expose
    private boolean isNewForm;

    @Expose
    private String userLoginName;

    /**
     * Separates locally kept records from cached server rows: the local source treats rows with
     * isLocal false as cache.
     */
    @Expose(serialize = false)
    private boolean isLocal;

    //记录额外的值，如条码，二维码值
    @Expose
    private String extraValue;

    /**
     * Key under which cached server rows are read and replaced in RecordLocalDataSource.
     */
    @Expose
    private String viewCode;

    //记录数据设备条目标题
    @Expose
    private String summaryTitle;

    // -------------- 与关联详情记录相关的字段 -------------------
    @Expose
    @Ignore
    private ArrayList<FormRecord> formRecords;

    /**
     * Persisted JSON form of formRecords, which Realm itself ignores.
     */
    @Expose(serialize = false, deserialize = false)
    private String formRecordJson;

    @Expose
    private  AuthorizeInfo authorizeInfo;

    /**
     * Realm needs a public no-argument constructor to create instances.
     */
    public FormRecord() {

    }

    public Map<String, String> getValuesWithDictLabel() {
        return valuesWithDictLabel;
    }

    public void setValuesWithDictLabel(Map<String, String> valuesWithDictLabel) {
        this.valuesWithDictLabel = valuesWithDictLabel;
    }

    public Map<String, String> getValues() {
        return values;
    }

    public void setValues(Map<String, String> values) {
        this.values = values;
    }

    /**
     * putAll overwrites existing keys, e.g. values {a=1} merged with {a=2, b=3} gives {a=2, b=3}.
     * When values is null the given map is adopted by reference, so later changes to the caller's
     * map show up here. The argument must be non-null once values exists.
     */
    public void mergeValues(Map<String, String> map) {
        if (this.values != null) {
            this.values.putAll(map);
        } else {
            this.values = map;
        }
    }

    /**
     * Returns null both when no values map is set and when the field is absent.
     */
    @Nullable
    public String getValue(String field) {
        if (this.values == null) {
            return null;
        }
        return this.values.get(field);
    }

    public String getValuesJson() {
        return valuesJson;
    }

    public void setValuesJson(String json) {
        this.valuesJson = json;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public long getSavedTime() {
        return savedTime;
    }

    public void setSavedTime(long savedTime) {
        this.savedTime = savedTime;
    }

    public long getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(long submitTime) {
        this.submitTime = submitTime;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getFormCode() {
        return formCode;
    }

    public void setFormCode(String formCode) {
        this.formCode = formCode;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean isNewForm() {
        return isNewForm;
    }

    /**
     * Sent to the server as the text "true" or "false" by the workflow submit.
     */
    public void setNewForm(boolean newForm) {
        isNewForm = newForm;
    }

    public String getUserLoginName() {
        return userLoginName;
    }

    public void setUserLoginName(String userLoginName) {
        this.userLoginName = userLoginName;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public String getViewCode() {
        return viewCode;
    }

    public void setViewCode(String viewCode) {
        this.viewCode = viewCode;
    }

    public String getSummaryTitle() {
        return summaryTitle;
    }

    public void setSummaryTitle(String summaryTitle) {
        this.summaryTitle = summaryTitle;
    }

    public AuthorizeInfo getAuthorizeInfo() {
        return authorizeInfo;
    }

    public void setAuthorizeInfo(AuthorizeInfo authorizeInfo) {
        this.authorizeInfo = authorizeInfo;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public Map<String, ArrayList<FileBean>> getFiles() {
        return files;
    }

    public void setFiles(Map<String, ArrayList<FileBean>> files) {
        this.files = files;
    }

    public String getFilesJson() {
        return filesJson;
    }

    public void setFilesJson(String filesJson) {
        this.filesJson = filesJson;
    }

    public String getExtraValue() {
        return extraValue;
    }

    public void setExtraValue(String extraValue) {
        this.extraValue = extraValue;
    }

    public ArrayList<FormRecord> getFormRecords() {
        return formRecords;
    }

    public void setFormRecords(ArrayList<FormRecord> formRecords) {
        this.formRecords = formRecords;
    }

    public String getFormRecordJson() {
        return formRecordJson;
    }

    public void setFormRecordJson(String formRecordJson) {
        this.formRecordJson = formRecordJson;
    }
}
