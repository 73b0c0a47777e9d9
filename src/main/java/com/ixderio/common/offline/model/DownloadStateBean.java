/*
 * A persistable record of one download task's progress. It holds the task name as its key, counts
 * done and in total, a state code and an index string. The STATE_ constants are static and carry
 * @Ignore for the ORM.
 */
package com.ixderio.common.offline.model;

import com.ixderio.common.orm.db.annotation.Ignore;
import com.ixderio.common.orm.db.annotation.PrimaryKey;
import com.ixderio.common.orm.db.enums.AssignType;

import java.io.Serializable;

public class DownloadStateBean implements Serializable {
    @Ignore
    public static final int STATE_READY = 0;
    @Ignore
    public static final int STATE_DOWNLOADING = 1;
    @Ignore
    public static final int STATE_PAUSE = 2;
    @Ignore
    public static final int STATE_STOP = 3;
    /** 已完成*/
    @Ignore
    public static final int STATE_COMPLETE = 4;
    /** 下载出错 */
    @Ignore
    public static final int STATE_ERROR = 5;

    /**
     * taskName is the primary key and, under BY_MYSELF, is set by the caller through setTaskName.
     * DownloadStateDao finds and deletes rows by this value.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private String taskName;
    private int downloadCount;
    /**
     * Takes one of the STATE_ codes 0 to 5. A new bean starts at 0, STATE_READY, because an int
     * field defaults to zero.
     */
    private int downloadState;
    /**
     * Both counts also default to 0, so a bean read as "30 of 120" has had both fields set
     * explicitly.
     */
    private int totalCount;
    private String indexStr;

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getIndexStr() {
        return indexStr;
    }

    public void setIndexStr(String indexStr) {
        this.indexStr = indexStr;
    }
}
