/*
 * Holds the state of one download job: which task and URL it belongs to, where the file is saved,
 * progress counters, a state value and the callback that receives progress. The identity and
 * target setters return this, so a task can be built in one chained expression. The progress,
 * counter and state setters return void and must be called as separate statements. Nothing here
 * moves the state or the counters forward; callers update them as the download runs.
 */
package com.ixderio.agmobile.house.task.model;

import com.zhouyou.http.callback.DownloadProgressCallBack;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped during deserialisation instead of raising an error, so extra
 * server fields do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DownloadTask implements Serializable{
    /**
     * 任务实体bean
     */
    private Object taskBean;
    /**
     * 任务Id
     */
    private String taskId;
    /**
     * 下载基础数据包URL
     */
    private String taskUrl;
    /**
     * 下载描述文字
     */
    private String downloadHint;
    /**
     * Kept apart from downloadState, and no code here keeps the flag and the state in step, so a
     * caller that changes one must update the other itself.
     */
    private boolean downloading;

    /**
     * 任务下载进度
     */
    private int progress;
    private int total;
    private int current;
    /**
     * Seven states, and no transitions are enforced here: setDownloadState can move any state to
     * any other.
     */
    public enum DOWNLOAD_STATE {
        READY,DOWNLOADING, COMPLETE, FAIL,ERROR,WAIT, PAUSE
    }
    /**
     * A new task starts in READY until a caller sets another state.
     */
    private DOWNLOAD_STATE downloadState = DOWNLOAD_STATE.READY;
    private String areaCode;
    private String wkt;
    private String savePath;
    private String saveName;
    private DownloadProgressCallBack<String> downloadProgressCallBack;
    public String getTaskId() {
        return taskId;
    }

    /**
     * Returns this, so calls such as setTaskId(id).setTaskUrl(url).setSavePath(path) can be
     * chained.
     */
    public DownloadTask setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public String getTaskUrl() {
        return taskUrl;
    }

    public DownloadTask setTaskUrl(String taskUrl) {
        this.taskUrl = taskUrl;
        return this;
    }

    public String getDownloadHint() {
        return downloadHint;
    }

    public DownloadTask setDownloadHint(String downloadHint) {
        this.downloadHint = downloadHint;
        return this;
    }

    public DownloadProgressCallBack<String> getDownloadProgressCallBack() {
        return downloadProgressCallBack;
    }

    public DownloadTask setDownloadProgressCallBack(DownloadProgressCallBack<String> downloadProgressCallBack) {
        this.downloadProgressCallBack = downloadProgressCallBack;
        return this;
    }

    public String getSavePath() {
        return savePath;
    }

    public DownloadTask setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public String getSaveName() {
        return saveName;
    }

    public DownloadTask setSaveName(String saveName) {
        this.saveName = saveName;
        return this;
    }

    public Object getTaskBean() {
        return taskBean;
    }

    public DownloadTask setTaskBean(Object taskBean) {
        this.taskBean = taskBean;
        return this;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public DOWNLOAD_STATE getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(DOWNLOAD_STATE downloadState) {
        this.downloadState = downloadState;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public DownloadTask setAreaCode(String areaCode) {
        this.areaCode = areaCode;
        return this;
    }

    public String getWkt() {
        return wkt;
    }

    public DownloadTask setWkt(String wkt) {
        this.wkt = wkt;
        return this;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }
}
