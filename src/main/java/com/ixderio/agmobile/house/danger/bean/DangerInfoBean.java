/*
 * Groups the data for one record: a detail object, five separate lists of FileListBean, a list of
 * DangerIndication, a verify-process object and a cannot-commit flag. Only the indication list
 * starts non-null, as an empty ArrayList; every other reference stays null until set. Two
 * getter/setter pairs and a chaining setter all read or replace the same indication list, so a
 * change through any one of them is seen by the others.
 */
package com.ixderio.agmobile.house.danger.bean;

import com.ixderio.agmobile.house.uploadfacility.moudle.FileListBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DangerInfoBean implements Serializable {
    /**
     * Null until set, so callers must check it before iterating, unlike dangerIndicationList.
     */
    private List<FileListBean> photoList;
    private List<FileListBean> jdbgFileList;
    private List<FileListBean> pcPhotoFileList;
    private List<FileListBean> zzPhotoFileList;
    private List<FileListBean> aqzcPhotoFileList;
    private DangerInfoDetail data;
    /**
     * Starts as an empty list so reading it before any set is safe, but every setter accepts null
     * and replaces it.
     */
    private List<DangerIndication> dangerIndicationList = new ArrayList<>();
    /**
     * A primitive that defaults to false, so a fresh bean reports that it can commit.
     */
    private boolean isCannotCommit;
    private VerifyProcessBean verifyProcess;

    /**
     * Returns the live list and not a copy, so adding to the result changes this bean.
     */
    public List<DangerIndication> getDangerIndicationList() {
        return dangerIndicationList;
    }

    public void setDangerIndicationList(List<DangerIndication> dangerIndicationList) {
        this.dangerIndicationList = dangerIndicationList;
    }

    public VerifyProcessBean getVerifyProcess() {
        return verifyProcess;
    }

    public void setVerifyProcess(VerifyProcessBean verifyProcess) {
        this.verifyProcess = verifyProcess;
    }

    public boolean isCannotCommit() {
        return isCannotCommit;
    }

    public void setCannotCommit(boolean cannotCommit) {
        isCannotCommit = cannotCommit;
    }

    public List<FileListBean> getPcPhotoFileList() {
        return pcPhotoFileList;
    }

    public void setPcPhotoFileList(List<FileListBean> pcPhotoFileList) {
        this.pcPhotoFileList = pcPhotoFileList;
    }

    public List<FileListBean> getZzPhotoFileList() {
        return zzPhotoFileList;
    }

    public void setZzPhotoFileList(List<FileListBean> zzPhotoFileList) {
        this.zzPhotoFileList = zzPhotoFileList;
    }

    public List<FileListBean> getPhotoList() {
        return photoList;
    }

    public List<FileListBean> getJdbgFileList() {
        return jdbgFileList;
    }

    public void setJdbgFileList(List<FileListBean> jdbgFileList) {
        this.jdbgFileList = jdbgFileList;
    }

    public void setPhotoList(List<FileListBean> photoList) {
        this.photoList = photoList;
    }

    public DangerInfoDetail getData() {
        return data;
    }

    public void setData(DangerInfoDetail data) {
        this.data = data;
    }

    /**
     * Alias of getDangerIndicationList; both return the same field.
     */
    public List<DangerIndication> getDnagerIndicationList() {
        return dangerIndicationList;
    }

    /**
     * Same effect as setDangerIndicationList; the passed list is stored as is and not copied.
     */
    public void setDnagerIndicationList(List<DangerIndication> dnagerIndicationList) {
        this.dangerIndicationList = dnagerIndicationList;
    }

    /**
     * Returns this, so the call can be chained, e.g.
     * bean.setDnagerIndicationListAndReturn(list).getData().
     */
    public DangerInfoBean setDnagerIndicationListAndReturn(List<DangerIndication> dnagerIndicationList) {
        this.dangerIndicationList = dnagerIndicationList;
        return this;
    }

    public List<FileListBean> getAqzcPhotoFileList() {
        return aqzcPhotoFileList;
    }

    public void setAqzcPhotoFileList(List<FileListBean> aqzcPhotoFileList) {
        this.aqzcPhotoFileList = aqzcPhotoFileList;
    }
}
