/*
 * A plain data holder with getters and setters. userId is the key the ORM stores rows under, and
 * it is taken from the field as set, never generated. passwordForceChange and passwordChangeStatus
 * have getters only. Within this class they keep whatever a reader such as LiteOrm.query writes
 * into the fields by reflection, or else their defaults of false and null.
 */
package com.ixderio.common.mine.model;

import com.ixderio.common.orm.db.annotation.PrimaryKey;
import com.ixderio.common.orm.db.enums.AssignType;

/**
 * 登录用户的个人信息（common/getUserInfoForLoginUser），也是修改个人信息和密码时提交的内容；
 * 离线登录时从本地库按 userId 读取。
 */
public class UserInfo {

    /**
     * userId must be set before saving, because save replaces whichever stored row has the same
     * userId.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private String userId;
    private String userName;
    private String nickName;
    private String mobile;
    private String idCardNo;
    private String userDescribe;
    /**
     * oldLoginPwd and newLoginPwd stay null unless they are set for a password change.
     */
    private String oldLoginPwd;
    private String newLoginPwd;
    /**
     * 是否强制修改弱密码
     */
    private boolean passwordForceChange;
    /**
     * "1"：已修改过密码
     */
    private String passwordChangeStatus;
    /**
     * 密码是否过期
     */
    private boolean expired;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getUserDescribe() {
        return userDescribe;
    }

    public void setUserDescribe(String userDescribe) {
        this.userDescribe = userDescribe;
    }

    public String getOldLoginPwd() {
        return oldLoginPwd;
    }

    public void setOldLoginPwd(String oldLoginPwd) {
        this.oldLoginPwd = oldLoginPwd;
    }

    public String getNewLoginPwd() {
        return newLoginPwd;
    }

    public void setNewLoginPwd(String newLoginPwd) {
        this.newLoginPwd = newLoginPwd;
    }

    public boolean isPasswordForceChange() {
        return passwordForceChange;
    }

    public String getPasswordChangeStatus() {
        return passwordChangeStatus;
    }

    /**
     * Unlike the other two status flags, expired also has a setter, so code holding the object can
     * change it locally.
     */
    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }
}
