/*
 * Holds the names of three workflow operations: adding a task comment, listing past comments and
 * returning a task.
 */
package com.ixderio.agmobile.busi.bpm.workflow.util;

public class WorkflowConstant {
   public static final String PUB_ELE_ADD_APPROVAL= "addTaskComment"; //新的意见添加
   public static final String PUB_ELE_HISTORY = "listHistoryTaskComment"; //历史审批意见列表
   public static final String PUB_ELE_RETURN = "wfTaskReturn"; //退回接口
}
