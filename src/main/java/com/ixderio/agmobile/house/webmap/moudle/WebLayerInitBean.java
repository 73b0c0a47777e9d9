/*
 * Serializable layer configuration used as the content field by the bridge, house, road, road
 * facility and water map beans. It holds a read-only state as an int, point menu entries, a center
 * coordinate string, map and base map types, a layer list and filter items, plus a task status.
 * Every field is null or 0 until set.
 */
package com.ixderio.agmobile.house.webmap.moudle;

import com.ixderio.common.common.model.LayerInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 页面 结构实体类
 */
public class WebLayerInitBean implements Serializable{

    /**
     * Stored as an int rather than a boolean, so callers set and compare numeric values.
     */
    private int readonly;// 只读状态
    private List<String> dislodge;// 点位菜单
    private String taskcoor;// 地图中心点
    private int maptype;// 地图类型
    private List<Integer> types;// 底图类型
    private List<LayerInfo> layers;
    private List<String> filtrate;// 过滤项

    /**
     * Reached through getTaskStatus and setTaskStatus, whose capitalization differs from the field
     * name taskstatus.
     */
    private int taskstatus;// 任务状态

    public int getReadonly() {
        return readonly;
    }

    public void setReadonly(int readonly) {
        this.readonly = readonly;
    }

    public List<String> getDislodge() {
        return dislodge;
    }

    public void setDislodge(List<String> dislodge) {
        this.dislodge = dislodge;
    }

    public String getTaskcoor() {
        return taskcoor;
    }

    public void setTaskcoor(String taskcoor) {
        this.taskcoor = taskcoor;
    }

    public int getMaptype() {
        return maptype;
    }

    public void setMaptype(int maptype) {
        this.maptype = maptype;
    }

    public List<Integer> getTypes() {
        return types;
    }

    public void setTypes(List<Integer> types) {
        this.types = types;
    }

    public List<LayerInfo> getLayers() {
        return layers;
    }

    public void setLayers(List<LayerInfo> layers) {
        this.layers = layers;
    }

    public List<String> getFiltrate() {
        return filtrate;
    }

    public void setFiltrate(List<String> filtrate) {
        this.filtrate = filtrate;
    }

    public void setTaskStatus(int taskstatus) {
        this.taskstatus = taskstatus;
    }

    public int getTaskStatus() {
        return taskstatus;
    }
}
