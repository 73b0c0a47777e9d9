/*
 * Holds the full detail of one survey task: identity, type and status codes, region, leader,
 * creator, millisecond timestamps and the task area as WKT text. It is a plain mutable bean with a
 * getter and setter per field and no logic beyond storing values.
 */
package com.ixderio.agmobile.house.task.model;

import java.io.Serializable;

/**
 * 调查任务详情(task/getTaskById 的 content, 离线包中的 _task.json)。
 */
public class TaskDetail implements Serializable {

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
    /** 实际完成时间, ms; 未完成时为空 */
    private Long actualDate;
    private String createUserId;
    private String createUserName;
    /** 分配时间, ms */
    private long createTime;
    private long objectid;
    /** 任务范围, WKT */
    private String coor;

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

    /**
     * Any int is stored; codes outside those listed on the field are not rejected.
     */
    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    /**
     * Stored without checks, so a value other than 0, 1 or 2 passes through unchanged.
     */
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

    /**
     * Primitive long, so a missing plan date reads as 0 rather than null.
     */
    public long getPlanDate() {
        return planDate;
    }

    public void setPlanDate(long planDate) {
        this.planDate = planDate;
    }

    /**
     * Boxed Long, so an unfinished task gives null, and unboxing it into a long without a null
     * check throws NullPointerException.
     */
    public Long getActualDate() {
        return actualDate;
    }

    /**
     * Accepts null, which marks the task as not finished again.
     */
    public void setActualDate(Long actualDate) {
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

    /**
     * Primitive long, so a task read without this key holds 0.
     */
    public long getObjectid() {
        return objectid;
    }

    public void setObjectid(long objectid) {
        this.objectid = objectid;
    }

    /**
     * Returns the WKT text as stored, unparsed and unchecked; for example "POINT (1 2)" comes back
     * as that exact string.
     */
    public String getCoor() {
        return coor;
    }

    public void setCoor(String coor) {
        this.coor = coor;
    }
}
