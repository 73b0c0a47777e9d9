/*
 * Declares realmGet$ and realmSet$ accessor pairs for DictTreeItem. Items relate in two ways:
 * directly through the children list of DictTreeItem, and by id Strings such as parentId,
 * itemParentId, parentTypeCode and typeId, which point to other records only by value.
 * itemSubCount, itemSortNo and itemLevel are primitive ints; every other scalar is a String.
 */
package io.realm;

import com.ixderio.agmobile.busi.bpm.dict.model.DictTreeItem;

public interface DictTreeItemRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    /**
     * itemSubCount is stored as its own value and is not derived here from the size of children,
     * so the two can differ unless callers keep them in step.
     */
    public int realmGet$itemSubCount();
    public void realmSet$itemSubCount(int value);
    public String realmGet$itemCode();
    public void realmSet$itemCode(String value);
    public String realmGet$itemName();
    public void realmSet$itemName(String value);
    public String realmGet$itemMemo();
    public void realmSet$itemMemo(String value);
    public String realmGet$itemIsActive();
    public void realmSet$itemIsActive(String value);
    public String realmGet$itemIsLock();
    public void realmSet$itemIsLock(String value);
    public String realmGet$parentId();
    public void realmSet$parentId(String value);
    public String realmGet$itemParentId();
    public void realmSet$itemParentId(String value);
    public String realmGet$itemId();
    public void realmSet$itemId(String value);
    public String realmGet$parentTypeCode();
    public void realmSet$parentTypeCode(String value);
    public String realmGet$typeId();
    public void realmSet$typeId(String value);
    public int realmGet$itemSortNo();
    public void realmSet$itemSortNo(int value);
    public int realmGet$itemLevel();
    public void realmSet$itemLevel(int value);
    public String realmGet$itemSeq();
    public void realmSet$itemSeq(String value);
    public String realmGet$itemCreater();
    public void realmSet$itemCreater(String value);
    /**
     * Creation and modification times are Strings, so their format and sort order are whatever the
     * stored text gives.
     */
    public String realmGet$itemCreateTime();
    public void realmSet$itemCreateTime(String value);
    public String realmGet$itemModifier();
    public void realmSet$itemModifier(String value);
    public String realmGet$itemModifyTime();
    public void realmSet$itemModifyTime(String value);
    public RealmList<DictTreeItem> realmGet$children();
    public void realmSet$children(RealmList<DictTreeItem> value);
}
