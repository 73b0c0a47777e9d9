/*
 * Serializable holder for the values of one list entry. Each field has one plain getter and one
 * setter, and the class has no other logic.
 */
package com.ixderio.agmobile.house.myupload.modle;

import java.io.Serializable;

/**
 * 描述：用于展示列表详细信息的数据
 */
public class ListShowBean implements Serializable {
    private String id;
    /**
     * type is an int and strtype is a String. They are set separately, so nothing keeps the two
     * consistent.
     */
    private int type;
    private String img;
    private String strtype;
    private String leftUpTv;
    private String leftDownTv;
    private String rightUpTv;
    private String rightDownTv;
    private String markTv;
    /**
     * Exposed through isAdd() and setAdd(), so bean-style tools see a property named add, not
     * isAdd. The same applies to isSelected, whose property is selected. Both fields default to
     * false.
     */
    private boolean isAdd;
    private boolean isSelected;
    private String taskid;
    /**
     * sfsc and isSubmit are Strings, not booleans, so they start as null and hold whatever text
     * callers set.
     */
    private String sfsc;
    private String isSubmit;
    /**
     * Defaults to 0 until setType_more is called.
     */
    private int type_more;
    private String userid;
    private String xzqdm;

    public void setTaskid(String taskid) {
        this.taskid = taskid;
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

    public String getIsSubmit() {
        return isSubmit;
    }

    /**
     * The getter is getIsSubmit rather than isSubmit() because the is prefix applies only to
     * boolean getters. The bean property name therefore stays isSubmit.
     */
    public void setIsSubmit(String isSubmit) {
        this.isSubmit = isSubmit;
    }

    public String getXzqdm() {
        return xzqdm;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }
}
