/*
 * Realm model of one node in a tree dictionary, exposed through IDictItem. getLabel and getValue
 * map to itemName and itemCode, and getChildren returns the node's own sub-nodes, so nesting depth
 * is whatever the data holds. All fields go through realmGet$/realmSet$ pairs so that managed
 * proxies read the stored row. Apart from the interface methods, the only public mutator is
 * setParentTypeCode.
 */
package com.ixderio.agmobile.busi.bpm.dict.model;

import com.ixderio.agmobile.common.view.combineview.IDictItem;

import io.realm.DictTreeItemRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.util.List;

/**
 * One node of a tree dictionary (opus-rest bsc/dic/code/getItemTreeByTypeCode.do): itemName is
 * shown, itemCode stored; children are the sub-items.
 */
public class DictTreeItem extends RealmObject implements IDictItem, DictTreeItemRealmProxyInterface, Serializable {

    /**
     * Primary key: saving another node with the same id updates the stored node instead of adding
     * one.
     */
    @PrimaryKey
    private String id;
    /**
     * Stored as given; nothing here checks it against the real size of children.
     */
    private int itemSubCount;
    private String itemCode;
    private String itemName;
    private String itemMemo;
    private String itemIsActive;
    private String itemIsLock;
    /**
     * parentId and itemParentId are separate fields that nothing here links or checks against each
     * other.
     */
    private String parentId;
    private String itemParentId;
    private String itemId;
    /**
     * The only field with a public setter, so code can tag each node with its dictionary's
     * typeCode after loading.
     */
    private String parentTypeCode;
    private String typeId;
    /**
     * Both sortNo and level default to 0; nothing here sorts children by sortNo or checks level
     * against depth.
     */
    private int itemSortNo;
    private int itemLevel;
    /**
     * Kept as opaque text; nothing here parses it.
     */
    private String itemSeq;
    private String itemCreater;
    private String itemCreateTime;
    private String itemModifier;
    private String itemModifyTime;
    /**
     * The sub-nodes; null on a new object until set.
     */
    private RealmList<DictTreeItem> children;

    /**
     * Attaches the Realm context only for a managed proxy; a plain new DictTreeItem() skips it.
     */
    public DictTreeItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * For example, a node with itemName "Pine" and itemCode "01" shows "Pine" and stores "01".
     */
    @Override
    public String getLabel() {
        return realmGet$itemName();
    }

    /**
     * The stored value is itemCode, not id or itemId.
     */
    @Override
    public String getValue() {
        return realmGet$itemCode();
    }

    /**
     * Returns null, not an empty list, for a node whose children were never set, so callers must
     * check for null before recursing.
     */
    @Override
    public List<? extends IDictItem> getChildren() {
        return realmGet$children();
    }

    /**
     * Can be called on any node, but it does not pass the value down to children; each node must
     * be set on its own.
     */
    public void setParentTypeCode(String parentTypeCode) {
        realmSet$parentTypeCode(parentTypeCode);
    }

    /**
     * Plain field accessors; a managed proxy overrides them to use the stored row.
     */
    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String value) {
        this.id = value;
    }

    /**
     * Read and written as an int with no bounds check.
     */
    @Override
    public int realmGet$itemSubCount() {
        return itemSubCount;
    }

    @Override
    public void realmSet$itemSubCount(int value) {
        this.itemSubCount = value;
    }

    @Override
    public String realmGet$itemCode() {
        return itemCode;
    }

    @Override
    public void realmSet$itemCode(String value) {
        this.itemCode = value;
    }

    @Override
    public String realmGet$itemName() {
        return itemName;
    }

    @Override
    public void realmSet$itemName(String value) {
        this.itemName = value;
    }

    @Override
    public String realmGet$itemMemo() {
        return itemMemo;
    }

    @Override
    public void realmSet$itemMemo(String value) {
        this.itemMemo = value;
    }

    @Override
    public String realmGet$itemIsActive() {
        return itemIsActive;
    }

    @Override
    public void realmSet$itemIsActive(String value) {
        this.itemIsActive = value;
    }

    @Override
    public String realmGet$itemIsLock() {
        return itemIsLock;
    }

    @Override
    public void realmSet$itemIsLock(String value) {
        this.itemIsLock = value;
    }

    @Override
    public String realmGet$parentId() {
        return parentId;
    }

    @Override
    public void realmSet$parentId(String value) {
        this.parentId = value;
    }

    @Override
    public String realmGet$itemParentId() {
        return itemParentId;
    }

    @Override
    public void realmSet$itemParentId(String value) {
        this.itemParentId = value;
    }

    @Override
    public String realmGet$itemId() {
        return itemId;
    }

    @Override
    public void realmSet$itemId(String value) {
        this.itemId = value;
    }

    @Override
    public String realmGet$parentTypeCode() {
        return parentTypeCode;
    }

    @Override
    public void realmSet$parentTypeCode(String value) {
        this.parentTypeCode = value;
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
    public int realmGet$itemSortNo() {
        return itemSortNo;
    }

    @Override
    public void realmSet$itemSortNo(int value) {
        this.itemSortNo = value;
    }

    @Override
    public int realmGet$itemLevel() {
        return itemLevel;
    }

    @Override
    public void realmSet$itemLevel(int value) {
        this.itemLevel = value;
    }

    @Override
    public String realmGet$itemSeq() {
        return itemSeq;
    }

    @Override
    public void realmSet$itemSeq(String value) {
        this.itemSeq = value;
    }

    @Override
    public String realmGet$itemCreater() {
        return itemCreater;
    }

    @Override
    public void realmSet$itemCreater(String value) {
        this.itemCreater = value;
    }

    @Override
    public String realmGet$itemCreateTime() {
        return itemCreateTime;
    }

    @Override
    public void realmSet$itemCreateTime(String value) {
        this.itemCreateTime = value;
    }

    @Override
    public String realmGet$itemModifier() {
        return itemModifier;
    }

    @Override
    public void realmSet$itemModifier(String value) {
        this.itemModifier = value;
    }

    @Override
    public String realmGet$itemModifyTime() {
        return itemModifyTime;
    }

    @Override
    public void realmSet$itemModifyTime(String value) {
        this.itemModifyTime = value;
    }

    /**
     * The same list getChildren exposes, typed as DictTreeItem instead of IDictItem.
     */
    @Override
    public RealmList<DictTreeItem> realmGet$children() {
        return children;
    }

    @Override
    public void realmSet$children(RealmList<DictTreeItem> value) {
        this.children = value;
    }
}
