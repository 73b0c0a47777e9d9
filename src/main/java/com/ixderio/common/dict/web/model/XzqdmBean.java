/*
 * A Realm row for one district or county in the area tree, shown in pickers through IDictItem.
 * getChildren walks one level down by loading every stored TownBean and keeping those that point
 * back to this id.
 */
package com.ixderio.common.dict.web.model;

import android.text.TextUtils;

import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.common.dict.AgDictRepository;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A district or county (区县, the xzqdm level), stored from the area tree (see AgDictRepository.initAreaDic). parentId is the id of
 * the area one level up.
 */
public class XzqdmBean extends RealmObject implements IDictItem, Serializable {

    /**
     * The Realm primary key, and the value each child town holds in its parentId.
     */
    @PrimaryKey
    private String id;
    private String value;
    private String parentId;
    private String typeCode;
    private String label;
    /**
     * Stored as read; nothing in this class orders by it.
     */
    private double sortNo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public double getSortNo() {
        return sortNo;
    }

    public void setSortNo(double sortNo) {
        this.sortNo = sortNo;
    }

    /**
     * The stored towns whose parentId is this area's id; empty when none are stored.
     */
    @Override
    public List<? extends IDictItem> getChildren() {
        // Each call reads the whole town table and filters it in memory, so its cost grows with
        // the number of stored towns. The cast relies on getDicItemFromLocal returning TownBean
        // rows for TownBean.class.
        List<TownBean> all = (List<TownBean>) new AgDictRepository().getDicItemFromLocal(TownBean.class);
        List<IDictItem> children = new ArrayList<>();
        if (all != null) {
            for (TownBean item : all) {
                // TextUtils.equals treats two nulls as equal, so a null id would match towns whose
                // parentId is also null.
                if (TextUtils.equals(id, item.getParentId())) {
                    children.add(item);
                }
            }
        }
        return children;
    }
}
