/*
 * Pairs a DictItem with a boolean isSelect flag that can be set independently of the wrapped item.
 */
package com.ixderio.agmobile.house.utils.model;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;

import java.io.Serializable;

public class DeleteDictItem implements Serializable {

    private boolean isSelect;
    private DictItem dictItem;

    /**
     * Leaves isSelect false, while the boolean constructor below sets the flag but leaves dictItem
     * null.
     */
    public DeleteDictItem(DictItem dictItem) {
        this.dictItem = dictItem;
    }
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public DictItem getDictItem() {
        return dictItem;
    }

    public void setDictItem(DictItem dictItem) {
        this.dictItem = dictItem;
    }

    public DeleteDictItem(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
