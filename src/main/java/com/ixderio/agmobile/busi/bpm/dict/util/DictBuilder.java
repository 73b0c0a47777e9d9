/*
 * Builds a list of DictItem objects in a fluent chain, stamping each with the current parent type
 * code. Child items are attached to whichever item was added last, so call order decides nesting:
 * item("A").childItem("a1").item("B") gives A the child a1 and leaves B with none. build returns
 * the list itself, and buildAsJson serializes it with Gson.
 */
package com.ixderio.agmobile.busi.bpm.dict.util;

import android.support.annotation.ColorInt;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DictBuilder {

    private String parentTypeCode;
    /**
     * The builder's only store; build hands this same list out, so later builder calls still
     * change it.
     */
    private ArrayList<DictItem> items = new ArrayList<>();

    public DictBuilder() {

    }

    public DictBuilder(String dictCode) {
        this();
        dictCode(dictCode);
    }

    /**
     * Items already added get this code; item() sets it on items added later.
     */
    public DictBuilder dictCode(String code) {
        // Setting the code again overwrites it on every item added so far.
        parentTypeCode = code;
        for (DictItem item : items) {
            item.setParentTypeCode(parentTypeCode);
        }
        return this;
    }

    public DictBuilder item(String value) {
        return item(value, value);
    }

    public DictBuilder items(String[] values) {
        for (String value : values) {
            item(value, value);
        }
        return this;
    }

    public DictBuilder items(String[] labels, String[] values) {
        // values must be at least as long as labels or indexing throws; any extra values are
        // ignored.
        for (int i = 0; i < labels.length; i++) {
            item(labels[i], values[i]);
        }
        return this;
    }

    public DictBuilder item(String label, String value) {
        // Items added without a colour get -1 as their colour.
        return item(label, value, -1);
    }

    public DictBuilder item(String label, String value, @ColorInt int color) {
        DictItem item = new DictItem();
        item.setLabel(label);
        item.setValue(value);
        item.setColor(color);
        item.setParentTypeCode(parentTypeCode);
        items.add(item);
        return this;
    }

    public DictBuilder children(List<DictItem> childItems) {
        // With no item added yet, the children are dropped silently.
        if (items.isEmpty()) {
            return this;
        }
        items.get(items.size() - 1).addChildren(childItems);
        return this;
    }

    public DictBuilder childItem(DictItem item) {
        if (items.isEmpty()) {
            return this;
        }
        // 往最后一个item中添加child
        items.get(items.size() - 1).addChild(item);
        return this;
    }

    public DictBuilder childItem(String label) {
        return childItem(label, label);
    }
    /**
     * Child items get only a label and value, with no parentTypeCode and no colour.
     */
    public DictBuilder childItem(String label, String value) {
        if (items.isEmpty()) {
            return this;
        }
        DictItem item = new DictItem();
        item.setLabel(label);
        item.setValue(value);
        return childItem(item);
    }

    public ArrayList<DictItem> build() {
        return items;
    }

    public String buildAsJson() {
        // Serializes the current items, including any children added to them.
        return new Gson().toJson(items);
    }
}
