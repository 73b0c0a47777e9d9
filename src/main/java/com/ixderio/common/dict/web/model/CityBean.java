/*
 * Holds one Realm-persisted dictionary entry keyed by its id, with a value, label, parent id, type
 * code and sort number, and exposes it through IDictItem. Every public getter and setter calls a
 * matching realmGet$ or realmSet$ method instead of touching the field, so a RealmObjectProxy
 * subclass that overrides those methods can supply stored values. getChildren builds the next
 * level on demand by scanning every locally stored XzqdmBean for entries whose parent id equals
 * this entry's id.
 */
package com.ixderio.common.dict.web.model;

import android.text.TextUtils;

import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.common.dict.AgDictRepository;

import io.realm.CityBeanRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityBean extends RealmObject implements IDictItem, CityBeanRealmProxyInterface, Serializable {

    /**
     * id is the Realm primary key, so no two stored entries share it, and getChildren matches
     * child entries against it.
     */
    @PrimaryKey
    private String id;
    private String value;
    private String parentId;
    private String typeCode;
    private String label;
    private double sortNo;

    public CityBean() {
        // Only a proxy instance has an object context to inject; a plain instance built with new
        // skips this and keeps its values in the fields above.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public double getSortNo() {
        return realmGet$sortNo();
    }

    public void setSortNo(double sortNo) {
        realmSet$sortNo(sortNo);
    }

    @Override
    public String getLabel() {
        return realmGet$label();
    }

    public void setLabel(String label) {
        realmSet$label(label);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    @Override
    public String getValue() {
        return realmGet$value();
    }

    @Override
    public List<? extends IDictItem> getChildren() {
        // The whole XzqdmBean table is loaded on each call, so the cost grows with that table
        // rather than with the number of children. The cast assumes the repository returns
        // XzqdmBean items for that class.
        List<XzqdmBean> all = (List<XzqdmBean>) new AgDictRepository().getDicItemFromLocal(XzqdmBean.class); // get all dict from db
        List<IDictItem> types = new ArrayList<>();
        for (XzqdmBean dict : all) {
            // TextUtils.equals treats two nulls as equal, so an entry with a null id collects
            // every XzqdmBean whose parent id is also null. Result order follows the order the
            // repository returns.
            if (TextUtils.equals(realmGet$id(), dict.getParentId())) {
                types.add(dict);
            }
        }
        return types;
    }

    public void setValue(String value) {
        realmSet$value(value);
    }

    public String getParentId() {
        return realmGet$parentId();
    }

    public void setParentId(String parentId) {
        realmSet$parentId(parentId);
    }

    public String getTypeCode() {
        return realmGet$typeCode();
    }

    public void setTypeCode(String typeCode) {
        realmSet$typeCode(typeCode);
    }

    /**
     * These field-backed accessors are the ones the getters and setters above call. They read and
     * write only the Java fields of this instance.
     */
    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$label() {
        return label;
    }

    @Override
    public String realmGet$parentId() {
        return parentId;
    }

    @Override
    public double realmGet$sortNo() {
        return sortNo;
    }

    @Override
    public String realmGet$typeCode() {
        return typeCode;
    }

    @Override
    public String realmGet$value() {
        return value;
    }

    @Override
    public void realmSet$id(String id) {
        this.id=id;
    }

    @Override
    public void realmSet$label(String label) {
        this.label=label;
    }

    @Override
    public void realmSet$parentId(String parentId) {
        this.parentId=parentId;
    }

    @Override
    public void realmSet$sortNo(double sortNo) {
        this.sortNo=sortNo;
    }

    @Override
    public void realmSet$typeCode(String typeCode) {
        this.typeCode=typeCode;
    }

    @Override
    public void realmSet$value(String value) {
        this.value=value;
    }
}
