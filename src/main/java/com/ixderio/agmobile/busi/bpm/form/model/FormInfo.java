/*
 * Realm model of a whole form. Its primary key is derived as orgId followed by formCode, and both
 * setters rebuild it, so either order gives the same key. Elements and linkages are persisted
 * Realm lists. The paged element map is marked @Ignore, so it lives only in memory and must be
 * rebuilt after the form is read back.
 */
package com.ixderio.agmobile.busi.bpm.form.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 表单模型
 */
public class FormInfo extends RealmObject {
    @PrimaryKey
    private String id;//唯一id,由orgId+formCode 格式组成
    private String orgId;//所属单位Id
    private String formId;
    private String formCode;//当前表单编码
    private String formName;//当前表单组件名称
    private RealmList<Element> elements;
    @Ignore
    private LinkedHashMap<String, List<Element>> pagedElementsMap;//以页为单位，包含所有控件结构信息
    private RealmList<FormLinkage> linkages;//表单联动
    private String title;//表单标题
    private String titleWithRecord;//表单标题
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
        // Example: orgId "A1" with formCode "F9" gives id "A1F9"; with no orgId yet the id is just
        // "F9".
        if (orgId != null) {
            this.id = orgId.concat(formCode);
        } else {
            this.id = formCode;
        }
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public List<Element> getElements() {
        return elements;
    }

    public void setElements(RealmList<Element> elements) {
        this.elements = elements;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
        // orgId must not be null here once formCode is set, because concat is called on it.
        if (formCode != null) {
            this.id = orgId.concat(formCode);
        } else {
            // Until a formCode arrives, the id is the org id alone.
            this.id = orgId;
        }
    }

    public String getId() {
        return id;
    }

    public LinkedHashMap<String, List<Element>> getPagedElementsMap() {
        return pagedElementsMap;
    }

    public void setPagedElementsMap(LinkedHashMap<String, List<Element>> pagedElementsMap) {
        this.pagedElementsMap = pagedElementsMap;
    }

    public RealmList<FormLinkage> getLinkages() {
        return linkages;
    }

    public void setLinkages(RealmList<FormLinkage> linkages) {
        this.linkages = linkages;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleWithRecord() {
        return titleWithRecord;
    }

    public void setTitleWithRecord(String titleWithRecord) {
        this.titleWithRecord = titleWithRecord;
    }
}
