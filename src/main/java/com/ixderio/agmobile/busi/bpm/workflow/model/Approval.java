package com.ixderio.agmobile.busi.bpm.workflow.model;

/**
 * One step of a workflow's approval history (bpm-rest task history, parsed by Gson). taskState 1
 * is the step still open; sigeInDate and endDate are epoch milliseconds, 0 when unset.
 */
public class Approval {

    private String nodeName;
    private String taskAssignee;
    private String orgName;
    private String userMobile;
    private String commentMessage;
    private int taskState;
    private long sigeInDate;
    private long endDate;

    public String getNodeName() {
        return nodeName;
    }

    public String getTaskAssignee() {
        return taskAssignee;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getCommentMessage() {
        return commentMessage;
    }

    public int getTaskState() {
        return taskState;
    }

    public long getSigeInDate() {
        return sigeInDate;
    }

    public long getEndDate() {
        return endDate;
    }
}
