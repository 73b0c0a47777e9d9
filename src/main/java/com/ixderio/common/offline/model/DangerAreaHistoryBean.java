/*
 * An area pick remembered for the user who made it. Every instance starts with a new random UUID,
 * which a stored row's id replaces when the record is read back. The four-argument constructor
 * stamps the current user and the time. The empty constructor leaves those unset;
 * LiteOrm.newInstance prefers it and then sets the stored fields.
 */
package com.ixderio.common.offline.model;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.common.orm.db.annotation.PrimaryKey;
import com.ixderio.common.orm.db.enums.AssignType;

import java.io.Serializable;
import java.util.UUID;

/**
 * 区域选择的历史记录：当前用户选过的省、市、区县及其显示名称，按搜索时间排序
 */
public class DangerAreaHistoryBean implements Serializable {

    /**
     * 独立生成一个UUID
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private String id = UUID.randomUUID().toString();
    private String province;
    private String city;
    private String xzqdm;
    // 显示名称：省/市/区县
    private String label;
    // 记录所属用户
    private String userId;
    // 最近一次搜索时间
    private long searchTime;

    /**
     * 数据库读取记录时使用，不读取当前用户
     */
    public DangerAreaHistoryBean() {
    }

    /**
     * 记录属于当前登录用户，搜索时间为创建时间
     */
    public DangerAreaHistoryBean(String province, String city, String xzqdm, String label) {
        this.province = province;
        this.city = city;
        this.xzqdm = xzqdm;
        this.label = label;
        // The record must be built while a user is signed in, because the id comes from the
        // current user.
        this.userId = LoginManager.getInstance().getCurrentUser().getUserId();
        // This is wall-clock milliseconds. setSearchTime can later overwrite it on an existing
        // record, which changes where the record sorts.
        this.searchTime = System.currentTimeMillis();
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getXzqdm() {
        return xzqdm;
    }

    public String getLabel() {
        return label;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }
}
