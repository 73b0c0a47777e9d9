/*
 * One offline task kept on the device: its identifying fields, planned time, owner, two JSON
 * payloads and a completion mark. The name, type, status, planned time and owner are write-only
 * here; they are stored as columns and come back only through queries. Because every instance gets
 * a fresh UUID key, saving a new bean for a task already stored adds a row instead of replacing
 * the old one.
 */
package com.ixderio.common.offline.model;

import com.ixderio.common.orm.db.annotation.PrimaryKey;
import com.ixderio.common.orm.db.enums.AssignType;

import java.io.Serializable;
import java.util.UUID;

/**
 * 保存在本地的离线任务：任务信息和任务详情的json，以及任务数据是否已完整导入(success为"1")
 */
public class TaskLocalBean implements Serializable {

    /**
     * 独立生成一个UUID
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private String id = UUID.randomUUID().toString();
    private String taskId;
    private String taskName;
    private String taskType;
    private String status;
    // 计划时间(毫秒)，按范围查询
    private long planDate;
    private String userId;
    private String userName;
    // 任务信息json
    private String json;
    // 任务详情json
    private String detailJson;
    // 任务数据是否完整导入，"1"为成功
    private String success;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * planDate is a long count of milliseconds. LiteOrm.toSql passes numbers through unchanged, so
     * range conditions compare numbers rather than text.
     */
    public void setPlanDate(long planDate) {
        this.planDate = planDate;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getDetailJson() {
        return detailJson;
    }

    public void setDetailJson(String detailJson) {
        this.detailJson = detailJson;
    }

    public String getSuccess() {
        return success;
    }

    /**
     * Any value other than "1", including null, counts as an import that did not finish.
     */
    public void setSuccess(String success) {
        this.success = success;
    }
}
