package com.ixderio.agmobile.busi.bpm.attachment.model;

/**
 * One attachment of a form record, as the bpm-rest attachment endpoints list it (parsed by Gson)
 * and as the form presenters build it before an upload.
 */
public class Attachment {

    private String detailId;
    private String recordId;
    private String tableName;
    private String pkName;
    private String attName;
    private String attPath;
    private String attType;
    private long createTime;

    public String getDetailId() {
        return detailId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getPkName() {
        return pkName;
    }

    public void setPkName(String pkName) {
        this.pkName = pkName;
    }

    public String getAttName() {
        return attName;
    }

    public String getAttPath() {
        return attPath;
    }

    public void setAttPath(String attPath) {
        this.attPath = attPath;
    }

    public String getAttType() {
        return attType;
    }

    public long getCreateTime() {
        return createTime;
    }
}
