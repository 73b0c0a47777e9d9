/*
 * A serializable wrapper around a single list of ExistingDangerHouseInfoBean. The list is stored
 * and returned by reference and is null until set.
 */
package com.ixderio.agmobile.house.danger.bean;

import java.io.Serializable;
import java.util.List;

public class ExistingDangerHouseInfo implements Serializable {
    private List<ExistingDangerHouseInfoBean> list;

    public void setList(List<ExistingDangerHouseInfoBean> list) {
        this.list = list;
    }

    public List<ExistingDangerHouseInfoBean> getList() {
        return list;
    }
}
