package com.ixderio.common.login.model;

/**
 * 数据审核状态（common/getDataVerifyStatus 的一项）：type 类别（1 民房、2 道路、3 桥梁、4 给排水），
 * subType 子类，currentLevel 当前审核级别，reportBack 是否退回。
 */
public class DataVerifyStatusBean {

    private String type;
    private String subType;
    private String currentLevel;
    private String reportBack;

    public String getType() {
        return type;
    }

    public String getSubType() {
        return subType;
    }

    public String getCurrentLevel() {
        return currentLevel;
    }

    public String getReportBack() {
        return reportBack;
    }
}
