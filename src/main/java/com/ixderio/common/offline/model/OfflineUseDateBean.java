/*
 * Records one commit by an account, with its date, type, count, region code and device, as a row
 * the ORM keys by a string id that this class assigns itself. isUpload and commitType are held as
 * text and both default to 0. Queries therefore compare them with strings such as 0, and isUpload
 * marks 1 as uploaded and 0 as not. The two value constructors each generate a random UUID key.
 * They differ only in whether they set commitNum.
 */
package com.ixderio.common.offline.model;

import com.ixderio.common.orm.db.annotation.PrimaryKey;
import com.ixderio.common.orm.db.enums.AssignType;

import java.io.Serializable;
import java.util.UUID;

public class OfflineUseDateBean implements Serializable {
    //主键id
    @PrimaryKey(AssignType.BY_MYSELF)
    private String id;
    // 提交日期
    private String commitTime;
    // 账号
    private String account;
    // 是否有上传过
    private String isUpload = "0"; //0是没有上传 1是上传
    // 提交的类型
    private String commitType = "0";
    // 提交的次数
    private int commitNum;
    //省份
    private String province;
    // 市
    private String city;
    // 行政区划代码
    private String xzqdm;
    // 设备id
    private String deviceId;

    /**
     * Leaves id null; because the key is assigned BY_MYSELF, the caller must set it through setId
     * before the row is saved.
     */
    public OfflineUseDateBean() {
    }

    /**
     * Generates a fresh random UUID key, leaves commitNum at 0 and keeps isUpload at its default
     * of 0.
     */
    public OfflineUseDateBean(String commitTime, String account, String commitType, String province, String city, String xzqdm, String deviceId) {
        this.id = UUID.randomUUID().toString();
        this.commitTime = commitTime;
        this.account = account;
        this.commitType = commitType;
        this.province = province;
        this.city = city;
        this.xzqdm = xzqdm;
        this.deviceId = deviceId;
    }

    /**
     * Behaves the same as the seven-argument constructor but also sets commitNum.
     */
    public OfflineUseDateBean(String commitTime, String account, String commitType, String province, String city, String xzqdm, String deviceId,int commitNum) {
        this.id = UUID.randomUUID().toString();
        this.commitTime = commitTime;
        this.account = account;
        this.commitType = commitType;
        this.commitNum = commitNum;
        this.province = province;
        this.city = city;
        this.xzqdm = xzqdm;
        this.deviceId = deviceId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommitTime() {
        return commitTime;
    }

    public void setCommitTime(String commitTime) {
        this.commitTime = commitTime;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(String isUpload) {
        this.isUpload = isUpload;
    }

    public String getCommitType() {
        return commitType;
    }

    public void setCommitType(String commitType) {
        this.commitType = commitType;
    }

    public int getCommitNum() {
        return commitNum;
    }

    public void setCommitNum(int commitNum) {
        this.commitNum = commitNum;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getXzqdm() {
        return xzqdm;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Lists every field, with string values in single quotes and commitNum unquoted.
     */
    @Override
    public String toString() {
        return "OfflineUseDateBean{" +
                "id='" + id + '\'' +
                ", commitTime='" + commitTime + '\'' +
                ", account='" + account + '\'' +
                ", isUpload='" + isUpload + '\'' +
                ", commitType='" + commitType + '\'' +
                ", commitNum=" + commitNum +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", xzqdm='" + xzqdm + '\'' +
                ", deviceId='" + deviceId + '\'' +
                '}';
    }
}
