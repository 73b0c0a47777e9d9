/*
 * Collects one exported record through setters only: task id and type, attribute values, photo
 * entries, deletion flag, exporter id and a nested exporter description. No getters exist, so the
 * private fields are reachable only by reflection.
 */
package com.ixderio.agmobile.house.task.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 导出任务数据(data.json)中的一条记录: 属性值、照片路径、删除标记及导出人。
 */
public class TaskExport {

    private String taskId;
    /** 1 房屋, 2 道路, 3 桥梁, 5 管线 */
    private int taskType;
    private HashMap<String, Object> valuesMap;
    private Map<String, Object> photosMap;
    /** 删除标记: 0 已删除, 1 正常, 2 已恢复 */
    private int sfsc;
    private String userId;
    private UserInfo currentUser;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    /**
     * Takes a HashMap specifically, whereas setPhotosMap accepts any Map; both maps are stored by
     * reference, not copied.
     */
    public void setValuesMap(HashMap<String, Object> valuesMap) {
        this.valuesMap = valuesMap;
    }

    public void setPhotosMap(Map<String, Object> photosMap) {
        this.photosMap = photosMap;
    }

    /**
     * Stored as an int here, while SubmitCacheBean holds the same deletion flag as a String such
     * as "0".
     */
    public void setSfsc(int sfsc) {
        this.sfsc = sfsc;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCurrentUser(UserInfo currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * 导出人
     */
    public static class UserInfo {
        /**
         * Like the outer class, the exporter fields have setters but no getters.
         */
        private String userId;
        private String userName;
        private String orgId;
        private String orgName;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }
    }
}
