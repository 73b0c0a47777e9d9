/*
 * Holds one saved map view: latitude, longitude, zoom, and the user and task it belongs to. The
 * key is AUTO_INCREMENT, so a new bean keeps id 0. LiteOrm.write then leaves the key column out,
 * lets SQLite pick the key and writes it back into id.
 */
package com.ixderio.common.offline.model;

import com.ixderio.common.orm.db.annotation.PrimaryKey;
import com.ixderio.common.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * 用户在某个任务的地图上最后的位置和缩放级别
 */
public class MapLocationBean implements Serializable {

    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private long id;
    private double lat;
    private double lng;
    private int zoom;
    private String userId;
    private String taskId;

    /**
     * This is the only constructor. LiteOrm.newInstance calls it with zeros and nulls and then
     * sets the stored columns.
     */
    public MapLocationBean(double lat, double lng, int zoom, String userId, String taskId) {
        this.lat = lat;
        this.lng = lng;
        this.zoom = zoom;
        this.userId = userId;
        this.taskId = taskId;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getZoom() {
        return zoom;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }
}
