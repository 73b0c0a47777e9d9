/*
 * Holds one destination step as Gson fills it. Only the assignee list has a setter, so it can be
 * filled in after parsing while every other field keeps its parsed value.
 */
package com.ixderio.agmobile.busi.bpm.workflow.model;

import com.ixderio.agmobile.busi.common.login.model.User;

import java.util.List;

/**
 * A step the task can be sent to (bpm-rest task/getBpmDestTaskConfig.do, parsed by Gson), with
 * the users it may go to (task/getAssigneeRange.do) and its default assignee.
 */
public class NodeInfo {

    private String destActId;
    private String destActName;
    private String message;
    private boolean userTask;
    private boolean multiTask;
    private boolean needSelectAssignee;
    /**
     * The default assignee names and their ids are two separate strings; nothing here checks that
     * they list the same users in the same order.
     */
    private String defaultSendAssignees;
    private String defaultSendAssigneesId;
    /**
     * Null unless the parsed JSON carried it or setAssignees has been called.
     */
    private List<User> assignees;

    public String getDestActId() {
        return destActId;
    }

    public String getDestActName() {
        return destActName;
    }

    public String getMessage() {
        return message;
    }

    public boolean isUserTask() {
        return userTask;
    }

    public boolean isMultiTask() {
        return multiTask;
    }

    public boolean isNeedSelectAssignee() {
        return needSelectAssignee;
    }

    public String getDefaultSendAssignees() {
        return defaultSendAssignees;
    }

    public String getDefaultSendAssigneesId() {
        return defaultSendAssigneesId;
    }

    public List<User> getAssignees() {
        return assignees;
    }

    /**
     * Replaces the list reference as given; passing null clears it.
     */
    public void setAssignees(List<User> assignees) {
        this.assignees = assignees;
    }
}
