/*
 * Describes one survey task as shown in a task list, plus local state for downloading that task's
 * offline package. The server-side fields carry the task's identity, type and status codes,
 * region, leader, creator and millisecond timestamps. The transient fields track download stage,
 * percentage, error text, parse count and a re-download flag. Java serialization drops those
 * transient fields, so after a round trip they hold their default values again.
 */
package com.ixderio.agmobile.house.task.model;

import java.io.Serializable;

/**
 * 任务列表项(task/myTaskList、task/taskList 的 list 元素), 以及列表中该任务离线包的下载状态。
 */
public class MyTaskBean implements Serializable {

    private String id;
    private String taskName;
    /** 1 房屋, 2 道路, 3 桥梁, 4 供水 */
    private int taskType;
    /** 0 未分配, 1 进行中, 2 已完成 */
    private int status;
    private String province;
    private String city;
    /** 区县代码 */
    private String xzqdm;
    private String town;
    /** 组长(负责人) */
    private String leaderId;
    private String leaderName;
    /** 计划完成时间, ms */
    private long planDate;
    /** 实际完成时间, ms; 0 为未完成 */
    private long actualDate;
    private String createUserId;
    private String createUserName;
    /** 分配时间, ms */
    private long createTime;
    /**
     * Primitive long, so a task read without this key holds 0.
     */
    private long objectid;
    /** 服务端已生成的离线任务包地址; 空为未生成 */
    private String offlineFilePath;
    /** 离线任务包生成时间, ms 文本 */
    private String offlineFileUpdateTime;
    /** 离线底图下载范围, WKT */
    private String wkt;
    /** 下载状态: 0 未下载, 1 准备, 2 下载中, 3 解压, 4 解析, 5 完成, -1 失败 */
    private transient int downLoadStatus;
    /**
     * Like the other transient fields, progress is skipped by Java serialization, so a copy read
     * back from a stream starts with progress 0, null errorMessage and zipCount, false reDownLoad
     * and downLoadStatus 0, which is the not-downloaded code.
     */
    private transient int progress;
    private transient String errorMessage;
    /** 解析进度 n/总数 */
    private transient String zipCount;
    /** 重新下载 */
    private transient boolean reDownLoad;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getXzqdm() {
        return xzqdm;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getLeaderId() {
        return leaderId;
    }

    public void setLeaderId(String leaderId) {
        this.leaderId = leaderId;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }

    public long getPlanDate() {
        return planDate;
    }

    public void setPlanDate(long planDate) {
        this.planDate = planDate;
    }

    /**
     * This is a primitive long, unlike the nullable Long in TaskDetail, so an unfinished task
     * reads as 0 rather than null and the test for unfinished must compare with 0.
     */
    public long getActualDate() {
        return actualDate;
    }

    public void setActualDate(long actualDate) {
        this.actualDate = actualDate;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getObjectid() {
        return objectid;
    }

    public void setObjectid(long objectid) {
        this.objectid = objectid;
    }

    /**
     * The offline package path and its update time have getters but no setters, so nothing in this
     * class changes them once the object holds them.
     */
    public String getOfflineFilePath() {
        return offlineFilePath;
    }

    public String getOfflineFileUpdateTime() {
        return offlineFileUpdateTime;
    }

    public String getWkt() {
        return wkt;
    }

    public void setWkt(String wkt) {
        this.wkt = wkt;
    }

    /**
     * Codes 0 through 5 follow the download stages in order, and failure is -1, outside that
     * sequence. Comparing codes by size therefore tells stage order only for non-negative values;
     * for example, -1 is below 1 although a failure does not come before preparing.
     */
    public int getDownLoadStatus() {
        return downLoadStatus;
    }

    public void setDownLoadStatus(int downLoadStatus) {
        this.downLoadStatus = downLoadStatus;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Not clamped; any int is stored as given.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getZipCount() {
        return zipCount;
    }

    /**
     * Free text such as "3/10", meaning 3 of 10 parsed; it must be split on '/' and parsed before
     * any arithmetic.
     */
    public void setZipCount(String zipCount) {
        this.zipCount = zipCount;
    }

    public boolean isReDownLoad() {
        return reDownLoad;
    }

    public void setReDownLoad(boolean reDownLoad) {
        this.reDownLoad = reDownLoad;
    }
}
