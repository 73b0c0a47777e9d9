package com.ixderio.agmobile.busi.bpm.workflow.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The send settings of a task, sent by Gson as sendObjectStr to bpm-rest task/wfSend.do: the
 * task and one Config per step it goes to.
 */
public class TaskSendParam {

    private String taskId;
    private List<Config> sendConfigs = new ArrayList<>();

    public TaskSendParam(String taskId) {
        this.taskId = taskId;
    }

    public void addSendConfig(Config config) {
        sendConfigs.add(config);
    }

    /**
     * One step: whether it is a user task, whether several assignees may take it, the assignees
     * (comma-separated login names) and the step id.
     */
    public static class Config {

        private boolean isUserTask;
        private boolean enableMultiTask;
        private String assignees;
        private String destActId;

        public Config(boolean isUserTask, boolean enableMultiTask, String assignees, String destActId) {
            this.isUserTask = isUserTask;
            this.enableMultiTask = enableMultiTask;
            this.assignees = assignees;
            this.destActId = destActId;
        }
    }
}
