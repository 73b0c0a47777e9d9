/*
 * Source-only annotation grouping the int workflow state constants: none, to-do, done and
 * finished.
 */
package com.ixderio.agmobile.busi.bpm.workflow.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface WorkflowState {
    //不是工作流状态
    int STATE_NONE = 0;
    //待办
    int STATE_TODO = 1;
    //已办
    int STATE_DONE = 2;
    //完结
    int STATE_FINISHED = 3;
}
