/*
 * Carries what one row of a list screen shows: an image, four corner texts and a middle text, plus
 * flags for selection, a new-data marker and an add control. Alongside the display text it keeps
 * identifiers and status codes for the record behind the row, such as task, user and area codes, a
 * data level, and deletion and submission status. These are held as strings or ints, and nothing
 * here checks their values. Every field has a plain getter and setter, and because the class is
 * Serializable a whole row, including its extra payload, can be serialized as one object.
 */
package com.ixderio.common.common.model;

import java.io.Serializable;

public class ListShowBean implements Serializable {
    /**
     * 模块id
     */
    private String id;
    /**
     * 继续添加时的类型
     */
    private int type;
    /**
     * 继续添加更多时的类型（自定义扩展）
     */
    private int type_more;
    /**
     * 业务id
     */
    private String strtype;
    /*隐患ID*/
    private String taskid;
    // 对象ID
    private String userid;
    /**
     * 具体扩展用（请自定义）
     */
    private Serializable serializableBean;
    /**
     * 图片
     */
    private String img;
    /**
     * 左上text
     */
    private String leftUpTv;
    /**
     * 左下text
     */
    private String leftDownTv;
    /**
     * 右上text
     */
    private String rightUpTv;
    /**
     * 右下text
     */
    private String rightDownTv;
    /**
     * 中间位置的text
     */
    private String markTv;
    /**
     * 是否显示新添加控件
     */
    private boolean isAdd;
    /**
     * 是否被选中
     */
    private boolean isSelected;

    /*数据级别(地市级 县级 镇街级...)*/
    private int dataLevel;
    /* 是否删除 */
    private String sfsc;
    /* 是否提交审核 */
    private String isSubmit;

    /* 当前隐患的图片组ID */
    private String photoGroupId = "init";
    private boolean isShowNew = false; //此属性表示数据是否为新的

    /* 当前隐患所在的行政区代码  */
    private String xzqdm;

    /**
     * False until setShowNew(true) is called; the explicit false initializer matches Java's
     * default.
     */
    public boolean isShowNew() {
        return isShowNew;
    }

    public void setShowNew(boolean showNew) {
        isShowNew = showNew;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    /**
     * Returns whatever extra object the caller stored, or null; its Serializable type lets it be
     * written out along with the row.
     */
    public Serializable getSerializableBean() {
        return serializableBean;
    }

    public void setSerializableBean(Serializable serializableBean) {
        this.serializableBean = serializableBean;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserid() {
        return userid;
    }

    public String getStrtype() {
        return strtype;
    }

    public void setStrtype(String strtype) {
        this.strtype = strtype;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 0 until set; type and type_more are plain ints, and no allowed range is checked here.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLeftUpTv() {
        return leftUpTv;
    }


    public int getType_more() {
        return type_more;
    }

    public void setType_more(int type_more) {
        this.type_more = type_more;
    }


    public void setLeftUpTv(String leftUpTv) {
        this.leftUpTv = leftUpTv;
    }

    public String getLeftDownTv() {
        return leftDownTv;
    }

    public void setLeftDownTv(String leftDownTv) {
        this.leftDownTv = leftDownTv;
    }

    public String getRightUpTv() {
        return rightUpTv;
    }

    public void setRightUpTv(String rightUpTv) {
        this.rightUpTv = rightUpTv;
    }

    public String getRightDownTv() {
        return rightDownTv;
    }

    public void setRightDownTv(String rightDownTv) {
        this.rightDownTv = rightDownTv;
    }

    public String getMarkTv() {
        return markTv;
    }

    public void setMarkTv(String markTv) {
        this.markTv = markTv;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getSfsc() {
        return sfsc;
    }

    public void setSfsc(String sfsc) {
        this.sfsc = sfsc;
    }

    /**
     * Submission status is a String rather than a boolean, so callers compare text values; it is
     * null until set.
     */
    public String getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(String isSubmit) {
        this.isSubmit = isSubmit;
    }

    /**
     * Returns "init" for a row whose photo group was never set, rather than null, so that string
     * marks the unset case.
     */
    public String getPhotoGroupId() {
        return photoGroupId;
    }

    public void setPhotoGroupId(String photoGroupId) {
        this.photoGroupId = photoGroupId;
    }

    public String getXzqdm() {
        return xzqdm;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }

    /**
     * 0 until set; the getter returns the raw int and maps it to no level name.
     */
    public int getDataLevel() {
        return dataLevel;
    }

    public void setDataLevel(int dataLevel) {
        this.dataLevel = dataLevel;
    }

    /** 回头看类型 */
    private String htklx;

    public String getHtklx() {
        return htklx;
    }

    public void setHtklx(String htklx) {
        this.htklx = htklx;
    }

    /** "1" 可提交 */
    private String canSubmit;

    /**
     * Per the field note, "1" means the row can be submitted; the getter returns the raw string,
     * null if never set, and makes no comparison itself.
     */
    public String getCanSubmit() {
        return canSubmit;
    }

    public void setCanSubmit(String canSubmit) {
        this.canSubmit = canSubmit;
    }

    /** 农村房屋类型(2 非住宅) */
    private int houseType;

    /**
     * Defaults to 0; the field note names 2 as non-residential, and no other value is checked
     * here.
     */
    public int getHouseType() {
        return houseType;
    }

    public void setHouseType(int houseType) {
        this.houseType = houseType;
    }

    /** 房屋类别 */
    private String fwlb;

    public String getFwlb() {
        return fwlb;
    }

    public void setFwlb(String fwlb) {
        this.fwlb = fwlb;
    }
}
