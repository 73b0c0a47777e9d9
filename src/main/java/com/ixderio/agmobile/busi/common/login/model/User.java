package com.ixderio.agmobile.busi.common.login.model;

import com.ixderio.agmobile.busi.common.organization.model.Organization;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * The user as the login methods parse it (Gson) and LoginDataSource stores it: one row per
 * userId, with the user's organisations, roles and token. orgId is the organisation the user
 * logged in with; showInHistory and lastLoginTime drive the list of earlier users and auto-login.
 */
public class User extends RealmObject implements Serializable {

    @PrimaryKey
    private String userId;
    private String loginName;
    private String loginPwd;
    private String userName;
    private String userMobile;
    private String userEmail;
    private String dingtalkAccount;
    private String orgId;
    private String orgName;
    private RealmList<Organization> organizations;
    private RealmList<Role> role;
    private Authentication authentication;
    private boolean showInHistory;
    private long lastLoginTime;
    private boolean open;

    public String getUserId() {
        return userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getDingtalkAccount() {
        return dingtalkAccount;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public RealmList<Organization> getOrganizations() {
        return organizations;
    }

    public void setOrganizations(RealmList<Organization> organizations) {
        this.organizations = organizations;
    }

    /**
     * The organisation of getOrganizations() whose orgId is the one the user logged in with, or
     * null.
     */
    public Organization getCurrentOrg() {
        if (orgId == null || organizations == null) {
            return null;
        }
        for (Organization organization : organizations) {
            if (orgId.equals(organization.getOrgId())) {
                return organization;
            }
        }
        return null;
    }

    public RealmList<Role> getRole() {
        return role;
    }

    public Authentication getAuthentication() {
        return authentication;
    }

    public void setAuthentication(Authentication authentication) {
        this.authentication = authentication;
    }

    public void setShowInHistory(boolean showInHistory) {
        this.showInHistory = showInHistory;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public boolean isOpen() {
        return open;
    }
}
