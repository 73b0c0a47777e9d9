/*
 * Realm model of one flat dictionary item, shown as a choice through IDictItem. As in the other
 * dictionary models, every field goes through its realmGet$/realmSet$ pair so that managed proxies
 * read the stored row. Public setters and the addChild methods let code build items directly, and
 * addChild creates the child list on first use.
 */
package com.ixderio.agmobile.busi.bpm.dict.model;

import com.ixderio.agmobile.common.view.combineview.IDictItem;

import io.realm.DictItemRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.util.List;

/**
 * One item of a flat dictionary: label shown, value stored. parentTypeCode is the typeCode of the
 * owning Dict. Items built in code (DictBuilder) may nest children.
 */
public class DictItem extends RealmObject implements IDictItem, DictItemRealmProxyInterface, Serializable {

    /**
     * Primary key: two items with the same id cannot coexist in one Realm.
     */
    @PrimaryKey
    private String id;
    private String label;
    private String value;
    /**
     * Written by setColor but read only through realmGet$color; 0 until set.
     */
    private int color;
    /**
     * Null until the first addChild or addChildren call.
     */
    private RealmList<DictItem> children;
    private String parentTypeCode;

    /**
     * Attaches the Realm context only when this is a managed proxy; a plain new DictItem() skips
     * it.
     */
    public DictItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    @Override
    public String getLabel() {
        return realmGet$label();
    }

    public void setLabel(String label) {
        realmSet$label(label);
    }

    @Override
    public String getValue() {
        return realmGet$value();
    }

    public void setValue(String value) {
        realmSet$value(value);
    }

    public void setColor(int color) {
        realmSet$color(color);
    }

    public void setParentTypeCode(String parentTypeCode) {
        realmSet$parentTypeCode(parentTypeCode);
    }

    @Override
    public List<? extends IDictItem> getChildren() {
        // Returns null, not an empty list, when no child has been added, so callers must check for
        // null.
        return realmGet$children();
    }

    /**
     * The list is created on first use. The same child added twice is listed twice, since
     * RealmList allows duplicates.
     */
    public void addChild(DictItem child) {
        if (realmGet$children() == null) {
            realmSet$children(new RealmList<>());
        }
        realmGet$children().add(child);
    }

    /**
     * A null argument makes addAll throw NullPointerException; an empty list just leaves the list
     * empty but created.
     */
    public void addChildren(List<DictItem> children) {
        if (realmGet$children() == null) {
            realmSet$children(new RealmList<>());
        }
        realmGet$children().addAll(children);
    }

    /**
     * Plain field accessors here; a managed proxy overrides them to use the stored row.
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
    public String realmGet$label() {
        return label;
    }

    @Override
    public void realmSet$label(String value) {
        this.label = value;
    }

    @Override
    public String realmGet$value() {
        return value;
    }

    @Override
    public void realmSet$value(String value) {
        this.value = value;
    }

    @Override
    public int realmGet$color() {
        return color;
    }

    @Override
    public void realmSet$color(int value) {
        this.color = value;
    }

    @Override
    public RealmList<DictItem> realmGet$children() {
        return children;
    }

    @Override
    public void realmSet$children(RealmList<DictItem> value) {
        this.children = value;
    }

    @Override
    public String realmGet$parentTypeCode() {
        return parentTypeCode;
    }

    @Override
    public void realmSet$parentTypeCode(String value) {
        this.parentTypeCode = value;
    }
}
