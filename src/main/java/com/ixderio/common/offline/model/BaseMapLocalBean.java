/*
 * A record of one offline base map download. Each new instance gets a fresh random UUID as its
 * key, so saving two beans for the same task makes two rows instead of one replacing the other.
 * The settings screen's base map clear removes all such rows with deleteAll.
 */
package com.ixderio.common.offline.model;

import com.ixderio.common.orm.db.annotation.PrimaryKey;
import com.ixderio.common.orm.db.enums.AssignType;

import java.io.Serializable;
import java.util.UUID;

/**
 * 保存在本地的离线底图：下载任务名、所属任务、行政区和下载范围(wkt)
 */
public class BaseMapLocalBean implements Serializable {

    /**
     * 独立生成一个UUID
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private String id = UUID.randomUUID().toString();
    /**
     * id has no getter, so only reflective code such as LiteOrm reads it; taskId is the link back
     * to the owning task.
     */
    private String taskId;
    private String taskName;
    private String province;
    private String city;
    /**
     * province, city and xzqdm are stored exactly as given; nothing here checks that they agree
     * with each other or with wkt.
     */
    private String xzqdm;
    // 下载范围
    private String wkt;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getXzqdm() {
        return xzqdm;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }

    public String getWkt() {
        return wkt;
    }

    public void setWkt(String wkt) {
        this.wkt = wkt;
    }
}
