/*
 * Bundles a Long xgsj, four String fields and a list of DangerHisBean entries into one
 * Serializable object. The list can be replaced wholesale through setList or grown one entry at a
 * time through addData.
 */
package com.ixderio.agmobile.house.utils.model;

import com.ixderio.agmobile.house.danger.bean.DangerHisBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DangerResultDialogListBean implements Serializable {
    /**
     * xgsj : 1610423400000
     * list : [{"id":1347,"shLx":"审核要求：","shYj":null,"shjg":null,"shrName":"无需修正时间","xgYy":"修改原因：无需修正时间","xgsj":1610423400000}]
     * xzyy : 修正人：自动删除房屋
     * shsm : ccc
     * shr : 修正时间：暂无需修正时间
     * status : ：无
     */

    private Long xgsj;
    private String xzyy;
    private String shsm;
    private String shr;
    private String status;
    /**
     * Starts as null, and getList returns null until setList or addData has run.
     */
    private List<DangerHisBean> list;

    public Long getXgsj() {
        return xgsj;
    }

    public void setXgsj(Long xgsj) {
        this.xgsj = xgsj;
    }

    public List<DangerHisBean> getList() {
        return list;
    }

    public void setList(List<DangerHisBean> list) {
        this.list = list;
    }

    public String getXzyy() {
        return xzyy;
    }

    public void setXzyy(String xzyy) {
        this.xzyy = xzyy;
    }

    public String getShsm() {
        return shsm;
    }

    public void setShsm(String shsm) {
        this.shsm = shsm;
    }

    public String getShr() {
        return shr;
    }

    public void setShr(String shr) {
        this.shr = shr;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Creates an ArrayList only when list is null, then appends, so two calls on a fresh bean give
     * a list of size 2. After setList, it appends to the list that was passed in, which must
     * therefore support add; an unmodifiable list throws UnsupportedOperationException. A null
     * bean is appended as is.
     */
    public void addData(DangerHisBean bean) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(bean);
    }

}
