/*
 * Holds an organisation's area code and its rank as two strings, read and written through plain
 * accessors.
 */
package com.ixderio.common.common.model;

import java.io.Serializable;

public class RankAreaBean implements Serializable {
    private String unitGbSysCode;
    /**
     * 获取区域的范围
     * 级别划分，用来区分区域的级别
     * 1 地市级  -- 只有对地市级数据可编辑
     * 2 市辖区或县级市  -- 可编辑本辖区数据
     * 3 以镇、街级  -- 可编辑本街镇数据，可查询本区其他街镇数据
     */
    private String orgRank;

    public String getUnitGbSysCode() {
        return unitGbSysCode;
    }

    public void setUnitGbSysCode(String unitGbSysCode) {
        this.unitGbSysCode = unitGbSysCode;
    }

    /**
     * The rank is kept as a String, so callers compare it with "1", "2" or "3" as text, not as
     * numbers.
     */
    public String getOrgRank() {
        return orgRank;
    }

    public void setOrgRank(String orgRank) {
        this.orgRank = orgRank;
    }
}
