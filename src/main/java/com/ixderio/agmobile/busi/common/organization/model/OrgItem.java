/*
 * A Realm-stored, Gson-mapped item that carries its own id, a parent id and type, and a sort
 * number. It also holds an in-memory list of child items, which is how callers form a tree. Each
 * public getter and setter goes through the matching realmGet$ or realmSet$ method. On a plain
 * instance those methods read and write the fields directly, and a RealmObjectProxy subclass can
 * override them. The children list is the only state outside that path, and Realm does not store
 * it.
 */
package com.ixderio.agmobile.busi.common.organization.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.OrgItemRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class OrgItem extends RealmObject implements OrgItemRealmProxyInterface, Serializable {

    /**
     * Realm ignores this field, and Gson excludes it when Expose filtering is turned on. Children
     * must therefore be attached after loading, and they are not saved with the item. Java
     * serialization still writes them, because the field is not transient.
     */
    @Expose(serialize = false, deserialize = false)
    @Ignore
    private ArrayList<OrgItem> children;
    /**
     * Realm primary key, so no two stored items share an id.
     */
    @PrimaryKey
    private String id;
    private String code;
    private String name;
    /**
     * When reading JSON, any of the keys sortNo, orgSortNo or posSortNo fills this field. When
     * writing JSON, the key is sortNo. The value is a String, so sorting on it compares text: "10"
     * sorts before "9".
     */
    @SerializedName(value = "sortNo", alternate = {"orgSortNo", "posSortNo"})
    private String sortNo;
    /**
     * Mapped to the JSON key pId.
     */
    @SerializedName("pId")
    private String parentId;
    private String parentType;
    private String type;
    private String loginName;
    private String userSex;

    /**
     * On a plain OrgItem this check fails and nothing happens. Only a RealmObjectProxy instance
     * gets its object context injected here.
     */
    public OrgItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getCode() {
        return realmGet$code();
    }

    public void setCode(String code) {
        realmSet$code(code);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getParentId() {
        return realmGet$parentId();
    }

    public void setParentId(String parentId) {
        realmSet$parentId(parentId);
    }

    public String getParentType() {
        return realmGet$parentType();
    }

    public void setParentType(String parentType) {
        realmSet$parentType(parentType);
    }

    public String getSortNo() {
        return realmGet$sortNo();
    }

    public void setSortNo(String sortNo) {
        realmSet$sortNo(sortNo);
    }

    public String getLoginName() {
        return realmGet$loginName();
    }

    public void setLoginName(String loginName) {
        realmSet$loginName(loginName);
    }

    public String getUserSex() {
        return realmGet$userSex();
    }

    public void setUserSex(String userSex) {
        realmSet$userSex(userSex);
    }

    /**
     * Returns the same list object that was set, and null until setChildren is called.
     */
    public ArrayList<OrgItem> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<OrgItem> children) {
        this.children = children;
    }

    /**
     * These realm$ accessors are the only code that touches the stored fields directly. The public
     * getters and setters route through them so that an overriding subclass sees every access.
     */
    @Override
    public String realmGet$code() {
        return code;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$loginName() {
        return loginName;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$parentId() {
        return parentId;
    }

    @Override
    public String realmGet$parentType() {
        return parentType;
    }

    @Override
    public String realmGet$sortNo() {
        return sortNo;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$userSex() {
        return userSex;
    }

    @Override
    public void realmSet$code(String code) {
        this.code = code;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$loginName(String loginName) {
        this.loginName = loginName;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$parentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public void realmSet$parentType(String parentType) {
        this.parentType = parentType;
    }

    @Override
    public void realmSet$sortNo(String sortNo) {
        this.sortNo = sortNo;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$userSex(String userSex) {
        this.userSex = userSex;
    }

    /**
     * Source-only annotation holding the one-letter codes ORG, POS and USR. Members of an
     * annotation type are implicitly public static final, so these codes cannot be reassigned.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        public static String ORG = "o";
        public static String POS = "p";
        public static String USR = "u";
    }
}
