package com.ixderio.common.dict.web.model;

import com.ixderio.agmobile.common.view.combineview.IDictItem;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

/**
 * A house the current user has surveyed (bh is its number), stored by MyAddRepository so that
 * the map can tell the user's own objects apart.
 */
public class UserHouseTaskBean extends RealmObject implements IDictItem {

    @PrimaryKey
    private String bh;
    private String taskId;

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public String getLabel() {
        return bh;
    }

    @Override
    public String getValue() {
        return bh;
    }

    @Override
    public List<? extends IDictItem> getChildren() {
        return new ArrayList<>();
    }
}
