/*
 * A serializable holder of an id, a yhfwbh string, a nullable Integer status and three
 * FileListBean lists. Its accessors store and return these values unchanged, with no other logic.
 */
package com.ixderio.agmobile.house.danger.bean;

import com.ixderio.agmobile.house.uploadfacility.moudle.FileListBean;

import java.io.Serializable;
import java.util.List;

public class DangerSubmitSuccessBean implements Serializable{
    private String yhfwbh;
    private String id;
    /**
     * This status is boxed, so it is null when no value was given, unlike the primitive int status
     * in DangerListBean. Check for null before unboxing it.
     */
    private Integer status;

    public List<FileListBean> getPhotoList() {
        return photoList;
    }
    public void setPhotoList(List<FileListBean> photoList) {
        this.photoList = photoList;
    }
    /**
     * photoList, zzPhotoFileList and aqzcPhotoFileList are stored and returned by reference and
     * are null until set. Edits to a returned list change this bean.
     */
    private List<FileListBean> photoList;
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }


    public List<FileListBean> getZzPhotoFileList() {
        return zzPhotoFileList;
    }

    public void setZzPhotoFileList(List<FileListBean> zzPhotoFileList) {
        this.zzPhotoFileList = zzPhotoFileList;
    }

    private List<FileListBean> zzPhotoFileList;

    public List<FileListBean> getAqzcPhotoFileList() {
        return aqzcPhotoFileList;
    }

    public void setAqzcPhotoFileList(List<FileListBean> aqzcPhotoFileList) {
        this.aqzcPhotoFileList = aqzcPhotoFileList;
    }

    private List<FileListBean> aqzcPhotoFileList;

    public String getYhfwbh() {
        return yhfwbh;
    }

    public void setYhfwbh(String yhfwbh) {
        this.yhfwbh = yhfwbh;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
