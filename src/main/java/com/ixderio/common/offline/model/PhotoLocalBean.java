/*
 * Holds one locally kept photo: its links to a photo, group, facility number, task and user, and
 * the paths of its files. Each new instance gets a random UUID key, which getId exposes. userId
 * can be set but has no getter, so only the ORM reads it back.
 */
package com.ixderio.common.offline.model;

import com.ixderio.common.orm.db.annotation.PrimaryKey;
import com.ixderio.common.orm.db.enums.AssignType;

import java.io.Serializable;
import java.util.UUID;

/**
 * 保存在本地的照片记录：照片所属的任务、编号(bh)、照片组和用户，以及照片文件、缩略图和原图的路径
 */
public class PhotoLocalBean implements Serializable {

    /**
     * 独立生成一个UUID
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private String id = UUID.randomUUID().toString();
    // 照片id
    private String photoId;
    // 照片组id
    private String groupId;
    // 设施编号
    private String bh;
    // 任务id
    private String taskId;
    // 用户id
    private String userId;
    // 文件名
    private String fileName;
    // 保存路径
    private String filePath;
    // 缩略图路径
    private String thumbFilePath;
    // 原图路径
    private String srcPath;
    // 原缩略图路径
    private String srcThumbFilePath;

    /**
     * A bean read by LiteOrm.query first gets a new UUID from the field initialiser. The stored id
     * then overwrites it when the id column is selected, so getId returns the stored key.
     */
    public String getId() {
        return id;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * userId is write-only here; LiteOrm stores it and sets it back by reflection when reading.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * None of the path setters checks that the file exists or that the kept and original paths
     * differ.
     */
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getThumbFilePath() {
        return thumbFilePath;
    }

    public void setThumbFilePath(String thumbFilePath) {
        this.thumbFilePath = thumbFilePath;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public String getSrcThumbFilePath() {
        return srcThumbFilePath;
    }

    public void setSrcThumbFilePath(String srcThumbFilePath) {
        this.srcThumbFilePath = srcThumbFilePath;
    }
}
