/*
 * Realm-stored organization role holding its code, id and name through plain getters and setters.
 * It has no @PrimaryKey, so Realm does not stop two objects with the same role id from being
 * stored.
 */
package com.ixderio.agmobile.busi.common.login.model;

import io.realm.RealmObject;

/**
 * 描述：角色的bean
 */

public class Role extends RealmObject {

    private String orgRoleCode;
    private String orgRoleId;
    private String orgRoleName;


    public String getOrgRoleCode() {
        return orgRoleCode;
    }

    public void setOrgRoleCode(String orgRoleCode) {
        this.orgRoleCode = orgRoleCode;
    }

    public String getOrgRoleId() {
        return orgRoleId;
    }

    public void setOrgRoleId(String orgRoleId) {
        this.orgRoleId = orgRoleId;
    }

    public String getOrgRoleName() {
        return orgRoleName;
    }

    public void setOrgRoleName(String orgRoleName) {
        this.orgRoleName = orgRoleName;
    }
}
