/*
 * Realm model of a dictionary type. Every field is read and written through the
 * realmGet$/realmSet$ pair of the proxy interface, because a managed instance is a
 * RealmObjectProxy subclass that overrides those pairs to use the stored row. The public getters
 * call realmGet$ for this reason; reading a field directly on a managed object would miss the
 * stored value. Only three values have public getters, and there are no public setters.
 */
package com.ixderio.agmobile.busi.bpm.dict.model;

import io.realm.DictRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

/**
 * A dictionary type (opus-rest bsc/dic/code/listTypes.do). typeIsTree "0" means its items are
 * flat DictItems, anything else a DictTreeItem tree.
 */
public class Dict extends RealmObject implements DictRealmProxyInterface, Serializable {

    /**
     * Realm keys objects on id, so a second object with the same id cannot be inserted as new; it
     * can only update the stored one.
     */
    @PrimaryKey
    private String id;
    private String typeCode;
    private String typeName;
    private String typeMemo;
    private String typeIsLock;
    private String typeIsActive;
    private String typeId;
    /**
     * Compared as text, not as a boolean, so "0" and "false" are different values.
     */
    private String typeIsTree;
    private String typeCreater;
    private String typeCreateTime;
    private String typeModifier;
    private String typeModifyTime;
    /**
     * Children are Dicts themselves, so types can nest to any depth; the list stays null on a new
     * object until it is set.
     */
    private RealmList<Dict> children;

    /**
     * On a managed proxy this attaches the Realm context before any accessor runs; a plain new
     * Dict() skips it and works on its own fields.
     */
    public Dict() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Routed through realmGet$ so managed and unmanaged instances both return the right value.
     */
    public String getTypeCode() {
        return realmGet$typeCode();
    }

    public String getTypeName() {
        return realmGet$typeName();
    }

    public String getTypeIsTree() {
        return realmGet$typeIsTree();
    }

    /**
     * On the plain class these only read and write the field; a managed proxy replaces them with
     * reads and writes of the stored row.
     */
    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String value) {
        this.id = value;
    }

    @Override
    public String realmGet$typeCode() {
        return typeCode;
    }

    @Override
    public void realmSet$typeCode(String value) {
        this.typeCode = value;
    }

    @Override
    public String realmGet$typeName() {
        return typeName;
    }

    @Override
    public void realmSet$typeName(String value) {
        this.typeName = value;
    }

    @Override
    public String realmGet$typeMemo() {
        return typeMemo;
    }

    @Override
    public void realmSet$typeMemo(String value) {
        this.typeMemo = value;
    }

    @Override
    public String realmGet$typeIsLock() {
        return typeIsLock;
    }

    @Override
    public void realmSet$typeIsLock(String value) {
        this.typeIsLock = value;
    }

    @Override
    public String realmGet$typeIsActive() {
        return typeIsActive;
    }

    @Override
    public void realmSet$typeIsActive(String value) {
        this.typeIsActive = value;
    }

    @Override
    public String realmGet$typeId() {
        return typeId;
    }

    @Override
    public void realmSet$typeId(String value) {
        this.typeId = value;
    }

    @Override
    public String realmGet$typeIsTree() {
        return typeIsTree;
    }

    @Override
    public void realmSet$typeIsTree(String value) {
        this.typeIsTree = value;
    }

    @Override
    public String realmGet$typeCreater() {
        return typeCreater;
    }

    @Override
    public void realmSet$typeCreater(String value) {
        this.typeCreater = value;
    }

    @Override
    public String realmGet$typeCreateTime() {
        return typeCreateTime;
    }

    @Override
    public void realmSet$typeCreateTime(String value) {
        this.typeCreateTime = value;
    }

    @Override
    public String realmGet$typeModifier() {
        return typeModifier;
    }

    @Override
    public void realmSet$typeModifier(String value) {
        this.typeModifier = value;
    }

    @Override
    public String realmGet$typeModifyTime() {
        return typeModifyTime;
    }

    @Override
    public void realmSet$typeModifyTime(String value) {
        this.typeModifyTime = value;
    }

    /**
     * May be null on an unmanaged object that never had children set.
     */
    @Override
    public RealmList<Dict> realmGet$children() {
        return children;
    }

    @Override
    public void realmSet$children(RealmList<Dict> value) {
        this.children = value;
    }
}
