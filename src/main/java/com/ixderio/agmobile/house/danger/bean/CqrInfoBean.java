/*
 * Holds a person's name, raw number, masked number and a count string. The masked form is derived
 * once in the constructor through SfzUtils. setSfzh keeps the two number fields consistent when a
 * masked value is fed back in.
 */
package com.ixderio.agmobile.house.danger.bean;

import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.common.common.util.SfzUtils;

import java.io.Serializable;

/**
 * @desc 人员信息bean（姓名、身份证号）
 */
public class CqrInfoBean implements Serializable {

    private String name;
    private String sfzhEncry;
    private String sfzh;
    private String count;

    public CqrInfoBean(String name, String sfzh) {
        // The two-argument form stores count as an empty string rather than null.
        this(name, sfzh, "");
    }

    public CqrInfoBean(String name, String sfzh, String count) {
        this.name = name;
        this.sfzh = sfzh;
        // The masked copy is computed only here; later calls to setSfzh can clear it but never
        // recompute it.
        this.sfzhEncry = getEncrySfzh(sfzh);
        this.count = count;
    }

    public String getSfzhEncry() {
        return sfzhEncry;
    }

    public void setSfzhEncry(String sfzhEncry) {
        this.sfzhEncry = sfzhEncry;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSfzh() {
        return sfzh;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setSfzh(String sfzh) {
        // The masked copy is dropped only when the new value matches neither the stored raw number
        // nor the stored masked one, so passing back the masked string keeps both fields
        // unchanged.
        if (!StringUtil.isTwoStringEqual(sfzh, this.sfzh) && !StringUtil.isTwoStringEqual(sfzh, this.sfzhEncry)) {
            this.sfzhEncry = "";
        }
        // 带*的是脱敏后的号码，不覆盖原值
        if (StringUtil.isNotEmpty(sfzh) && sfzh.contains("*")) {
            return;
        }
        this.sfzh = sfzh;
    }

    /**
     * Returns the same field as getSfzhEncry.
     */
    public String getEncrySfzh() {
        return sfzhEncry;
    }

    public String getEncrySfzh(String sfzh) {
        return SfzUtils.getEncrySfzh(sfzh);
    }
}
