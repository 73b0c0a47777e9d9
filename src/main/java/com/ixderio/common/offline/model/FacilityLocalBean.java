/*
 * Describes one facility record saved locally, stored by the ORM under a self-assigned key that
 * starts as a random UUID. Besides the facility id and number, it holds who saved the record and
 * when, whether the record is an addition or an edit, the form data as JSON, coordinates as text
 * and photo references, all through plain getters and setters. getId does not return the stored
 * key unchanged but appends _add to it.
 */
package com.ixderio.common.offline.model;

import com.ixderio.common.orm.db.annotation.PrimaryKey;
import com.ixderio.common.orm.db.enums.AssignType;

import java.io.Serializable;
import java.util.UUID;

/**
 * 记录保存在本地的数据
 */

public class FacilityLocalBean implements Serializable{
    /**
     * BY_MYSELF means the ORM takes the key from this field, so it is filled with a random UUID
     * when the object is created and can be replaced through setId.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private String id = UUID.randomUUID().toString();
    // 设施的id
    private String facilityId;
    // 设施的编号
    private String bh;
    // 保存的时间
    private long saveTime;
    // 是否为新增(否为编辑)
    private boolean isAdd;
    // 调查人
    private String surveyPerson;
    // 用户id
    private String userId;
    // 保存的数据的json
    private String json;
    // 坐标
    private String points;
    // 是否为线
    private boolean isLine;
    // 图片组ID
    private int photoGroupId;
    // 任务id
    private String taskId;
    /**
     * Text form of a photo group id, held separately from the int photoGroupId; this class never
     * copies one into the other.
     */
    private String photoGroupId_str;

    public int getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(int serialNum) {
        this.serialNum = serialNum;
    }

    // 序号
    private int serialNum;

    // 图片id
    private String photoIds;

    /**
     * Returns the stored id with _add appended: an id set to abc comes back as abc_add, so passing
     * getId back into setId adds the suffix a second time.
     */
    public String getId() {
        return id+"_add";
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFacilityId() {
        return facilityId;
    }

    public void setFacilityId(String facilityId) {
        this.facilityId = facilityId;
    }

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public String getSurveyPerson() {
        return surveyPerson;
    }

    public void setSurveyPerson(String surveyPerson) {
        this.surveyPerson = surveyPerson;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public boolean isLine() {
        return isLine;
    }

    public void setLine(boolean line) {
        isLine = line;
    }

    public int getPhotoGroupId() {
        return photoGroupId;
    }

    public void setPhotoGroupId(int photoGroupId) {
        this.photoGroupId = photoGroupId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getPhotoIds() {
        return photoIds;
    }

    public void setPhotoIds(String photoIds) {
        this.photoIds = photoIds;
    }

    public String getPhotoGroupId_str() {
        return photoGroupId_str;
    }

    public void setPhotoGroupId_str(String photoGroupId_str) {
        this.photoGroupId_str = photoGroupId_str;
    }
}
