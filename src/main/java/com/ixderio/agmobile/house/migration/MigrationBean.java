/*
 * Holds the six text fields that describe one file to move, with a getter and setter for each and
 * no other logic.
 */
package com.ixderio.agmobile.house.migration;

/**
 * 待迁移的一个文件：旧目录中的路径、文件名，以及它所属的任务、编号、照片组或地图目录
 */
public class MigrationBean {

    /**
     * Every field starts as null and each setter stores its argument unchecked, so null or empty
     * values pass straight through to whoever reads the bean.
     */
    private String taskId;
    private String bh;
    private String groupId;
    private String dirName;
    private String name;
    private String path;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
