/*
 * A Serializable record for one importable task, holding its names, id and type and three flags:
 * saved, logged and import success. Serializable lets it travel as a Serializable extra in an
 * Intent or Bundle. Boolean flags default to false until their setters are called.
 */
package com.ixderio.agmobile.house.offline.input.model;

import java.io.Serializable;

public class InputListBean implements Serializable {
    private String allTaskName;
    private String taskId;
    private boolean isSave;
    private boolean isLog;
    private String taskName;
    private String taskType;
    /**
     * Stays false until setInputSuccess(true) is called, so a new bean counts as not yet imported.
     */
    private boolean isInputSuccess;

    public String getAllTaskName() {
        return allTaskName;
    }

    public void setAllTaskName(String allTaskName) {
        this.allTaskName = allTaskName;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public boolean isSave() {
        return isSave;
    }

    public void setSave(boolean save) {
        isSave = save;
    }

    public boolean isLog() {
        return isLog;
    }

    public void setLog(boolean log) {
        isLog = log;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public void setInputSuccess(boolean inputSuccess) {
        isInputSuccess = inputSuccess;
    }

    public boolean isInputSuccess() {
        return isInputSuccess;
    }
}
