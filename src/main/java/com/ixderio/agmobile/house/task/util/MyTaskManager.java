/*
 * Holds the current "my task" context for the whole process: task id, detail, region code, select
 * params, status, actual date, task type, coordinate string, and per-type object totals. The
 * totals sit in two maps, one with int keys and one with String keys. Other classes read it
 * through getInstance(), for example OfflineUseDateRepository takes region fields from
 * getTaskDetail(). close() clears part of the state and drops the instance, so the next
 * getInstance() starts with empty maps and unset fields.
 */
package com.ixderio.agmobile.house.task.util;

import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.common.common.model.AGSelectParam;

import java.util.HashMap;

/**
 * 我的任务管理者
 *
 */

public class MyTaskManager {

    private static MyTaskManager instance;
    private String xzqdm;
    private String myTaskId;
    private TaskDetail taskDetail;
    /**
     * Totals keyed by int type. Reads of an unset type give 0.
     */
    private HashMap<Integer, Integer> taskObjectTotals;
    /**
     * Totals keyed by String type and stored as text. Reads of an unset type give null.
     */
    private HashMap<String, String> taskObjectTotalMap;
    private AGSelectParam myTaskSelectParam;
    private int status;
    private long actualDate;
    private int myTaskType; //我的任务类型

    private String taskCoor;//任务坐标串

    public void setMyTaskType(int pComponentType) {
        myTaskType = pComponentType;
    }

    public int getMyTaskType() {
        return myTaskType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }


    public void setActualDate(long actualDate) {
        this.actualDate = actualDate;
    }

    public long getActualDate() {
        return actualDate;
    }

    public void setMyTaskSelectParam(AGSelectParam selectParam) {
        myTaskSelectParam = selectParam;
    }

    public AGSelectParam getMyTaskSelectParam() {
        return myTaskSelectParam;
    }

    public void setMyTaskId(String taskId) {
        myTaskId = taskId;
    }

    public String getMyTaskId() {
        return myTaskId;
    }

    public String getTaskCoor() {
        return taskCoor;
    }

    public void setTaskCoor(String taskCoor) {
        this.taskCoor = taskCoor;
    }

    public void setTaskDetail(TaskDetail taskDetail) {
        this.taskDetail = taskDetail;
    }

    public TaskDetail getTaskDetail() {
        return taskDetail;
    }

    public void setTaskObjectTotal(int type, int total) {
        taskObjectTotals.put(type, total);

    }

    public int getTaskObjectTotal(int type) {
        // A missing type returns 0 instead of null, so unboxing cannot throw. For example, a type
        // never set gives 0.
        return taskObjectTotals.get(type) == null ? 0 : taskObjectTotals.get(type);
    }

    public void setTaskObjectTotalMap(String type, String total) {
        taskObjectTotalMap.put(type, total);
    }

    public String getTaskObjectTotalByType(String type) {
        // Returns null for a type that was never set.
        return taskObjectTotalMap.get(type);
    }

    public String getXzqdm() {
        return xzqdm;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }

    public MyTaskManager() {
        // Both maps are created here, so the setters never see a null map.
        taskObjectTotals = new HashMap<Integer, Integer>();
        taskObjectTotalMap= new HashMap<String, String>();
    }

    public static MyTaskManager getInstance() {
        if (instance == null) {
            synchronized (MyTaskManager.class) {
                if (instance == null) {
                    instance = new MyTaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * Clears only the String-keyed totals and the select param, then drops the singleton. Code
     * still holding the old instance keeps its other fields and the int-keyed totals.
     */
    public void close() {
        taskObjectTotalMap.clear();
        myTaskSelectParam = null;
        instance = null;
    }

}
