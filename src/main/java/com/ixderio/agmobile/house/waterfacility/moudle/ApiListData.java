/*
 * Gson holder for one page of water facility rows; list stays null when the reply has none.
 */
package com.ixderio.agmobile.house.waterfacility.moudle;

import java.io.Serializable;
import java.util.List;

/**
 * 供排水设施分页列表：服务端 content 中的 list（total 由调用方另读）。
 */
public class ApiListData implements Serializable {

    private List<WatFacListBean> list;

    public List<WatFacListBean> getList() {
        return list;
    }
}
