/*
 * Describes one map layer or layer folder: its ids and names, list display settings, opacity,
 * service URL, map centre and resolution range, and child layers that form a tree. The only
 * constructor is private and is called from Builder.build(), which copies every Builder field into
 * the new object; after that, public setters can change any field in place except parent. Realm
 * annotations make layerId the primary key, keep type and isSelectedForTemp out of storage, and
 * declare parent as the inverse of other layers' childLayer lists. Child lists are held by
 * reference, so a list shared by a Builder, a layer and its caller shows edits made through any of
 * them.
 */
package com.ixderio.common.common.model;

import io.realm.annotations.Ignore;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.util.List;

public class LayerInfo implements Serializable {
    /**
     * As the Realm primary key, layerId must be unique among stored layers; its value comes from
     * the Builder's constructor argument.
     */
    @PrimaryKey
    private String layerId;
    private int projectLayerId;//图层ID
    private String layerName;//中文名
    /**
     * Ignored by Realm, so this enum is not persisted; the separate layerType string is not
     * ignored and has its own accessors.
     */
    @Ignore
    private LayerType type;
    /**
     * Children are LayerInfo objects too, so layers nest to any depth; the list is the same object
     * passed to Builder.childLayers, not a copy.
     */
    private List<LayerInfo> childLayer;//子目录信息
    /**
     * This field and the five after it have package access, so classes in this package can use
     * them without the accessors.
     */
    boolean ifShowInLayerList;//是否显示在列表
    int layerOrder;//图层排序值
    boolean defaultVisibility;//是否视野内图层
    String dirTypeName;//图层文件夹名
    /**
     * Starts at 1 when built unless Builder.opacity is called; neither the setter nor the Builder
     * enforces a range.
     */
    float opacity;//图层透明度
    int remarkFunc;//显示功能
    @LinkingObjects("childLayer")
    private final List<LayerInfo> parent = null;
    private String url;
    /**
     * Ignored by Realm and not set by the Builder, so every new layer starts selected (true) until
     * setSelectedForTemp(false) is called.
     */
    @Ignore
    private boolean isSelectedForTemp = true;//当前图层是否被选择

    private int level;//层级
    private String group;
    private String layerType;//图层类型
    private int dirOrder;//目录顺序
    private String layerTable;//对应表名
    //扩展信息
    private double centerY;
    private double centerX;
    private double initResolution;
    private double minResolution;
    private double maxResolution;
    private boolean isQueryable;//掉服务是否需要query参数
    private boolean isBaseMap;//是否为底图
    private String reference;
    private String extent;
    private boolean isFiltrate;//是否是筛选组图层（视图树依赖）
    private boolean isDislodge;//是否是查询才显示的图层（视图树依赖）


    /**
     * Copies all 28 Builder fields one by one, so fields never given to the Builder keep the
     * Builder's defaults; for example, a Builder that only received an id and a name yields
     * opacity 1, queryable true, level 0 and url null.
     */
    private LayerInfo(Builder builder) {
        layerId = builder.layerId;
        projectLayerId = builder.projectLayerId;
        layerName = builder.layerName;
        type = builder.type;
        ifShowInLayerList = builder.ifShowInLayerList;
        layerOrder = builder.layerOrder;
        defaultVisibility = builder.defaultVisibility;
        dirTypeName = builder.dirTypeName;
        opacity = builder.opacity;
        remarkFunc = builder.remarkFunc;
        dirOrder = builder.dirOrder;
        layerTable = builder.layerTable;

        centerY = builder.centerY;
        centerX = builder.centerX;
        initResolution = builder.initResolution;
        minResolution = builder.minResolution;
        maxResolution = builder.maxResolution;
        url = builder.url;

        childLayer = builder.childLayers;
        isQueryable = builder.queryable;
        isBaseMap = builder.baseMap;
        reference = builder.reference;
        extent = builder.extent;

        layerType = builder.layerType;

        level = builder.level;

        group = builder.group;
        isFiltrate=builder.isFiltrate;
        isDislodge=builder.isDislodge;
    }


    public boolean isIfShowInLayerList() {
        return ifShowInLayerList;
    }

    public void setIfShowInLayerList(boolean ifShowInLayerList) {
        this.ifShowInLayerList = ifShowInLayerList;
    }

    public int getLayerOrder() {
        return layerOrder;
    }

    public void setLayerOrder(int layerOrder) {
        this.layerOrder = layerOrder;
    }

    public boolean isDefaultVisibility() {
        return defaultVisibility;
    }

    public void setDefaultVisibility(boolean defaultVisibility) {
        this.defaultVisibility = defaultVisibility;
    }

    public String getDirTypeName() {
        return dirTypeName;
    }

    public void setDirTypeName(String dirTypeName) {
        this.dirTypeName = dirTypeName;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public int getRemarkFunc() {
        return remarkFunc;
    }

    public void setRemarkFunc(int remarkFunc) {
        this.remarkFunc = remarkFunc;
    }

    public String getLayerId() {
        return layerId;
    }

    public void setLayerId(String layerId) {
        this.layerId = layerId;
    }

    public List<LayerInfo> getChildLayer() {
        return childLayer;
    }

    public void setChildLayer(List<LayerInfo> childLayer) {
        this.childLayer = childLayer;
    }

    /**
     * For a layer built with the Builder this returns null, since nothing in this class assigns
     * the field.
     */
    public List<LayerInfo> getParent() {
        return parent;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getProjectLayerId() {
        return projectLayerId;
    }

    public void setProjectLayerId(int projectLayerId) {
        this.projectLayerId = projectLayerId;
    }

    public String getLayerName() {
        return layerName;
    }

    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    public LayerType getType() {
        return type;
    }

    public void setType(LayerType type) {
        this.type = type;
    }

    public String getLayerType() {
        return layerType;
    }

    public void setLayerType(String layerType) {
        this.layerType = layerType;
    }


    public int getDirOrder() {
        return dirOrder;
    }

    public void setDirOrder(int dirOrder) {
        this.dirOrder = dirOrder;
    }

    public String getLayerTable() {
        return layerTable;
    }

    public void setLayerTable(String layerTable) {
        this.layerTable = layerTable;
    }

    public double getCenterY() {
        return centerY;
    }

    public void setCenterY(double centerY) {
        this.centerY = centerY;
    }

    public double getCenterX() {
        return centerX;
    }

    public void setCenterX(double centerX) {
        this.centerX = centerX;
    }

    public double getInitResolution() {
        return initResolution;
    }

    public void setInitResolution(double initResolution) {
        this.initResolution = initResolution;
    }

    public double getMinResolution() {
        return minResolution;
    }

    public void setMinResolution(double minResolution) {
        this.minResolution = minResolution;
    }

    public double getMaxResolution() {
        return maxResolution;
    }

    public void setMaxResolution(double maxResolution) {
        this.maxResolution = maxResolution;
    }

    /**
     * True by default when built, because Builder.queryable starts true; the getter and setter
     * names differ from the field, which is isQueryable.
     */
    public boolean isQueryable() {
        return isQueryable;
    }

    public void setQueryable(boolean queryable) {
        isQueryable = queryable;
    }

    public boolean isBaseMap() {
        return isBaseMap;
    }

    public void setBaseMap(boolean baseMap) {
        isBaseMap = baseMap;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getExtent() {
        return extent;
    }

    public void setExtent(String extent) {
        this.extent = extent;
    }


    /**
     * 0 unless it was given to the Builder or set later; this class keeps no link between it and
     * the depth of childLayer nesting.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * False unless the Builder's isFiltrate(true) was called or setFiltrate changes it; unlike
     * isDislodge, it has no true default.
     */
    public boolean isFiltrate() {
        return isFiltrate;
    }

    public void setFiltrate(boolean filtrate) {
        isFiltrate = filtrate;
    }

    public boolean isDislodge() {
        return isDislodge;
    }

    public void setDislodge(boolean dislodge) {
        isDislodge = dislodge;
    }
    public boolean isSelectedForTemp() {
        return isSelectedForTemp;
    }

    public void setSelectedForTemp(boolean selectedForTemp) {
        isSelectedForTemp = selectedForTemp;
    }
    /**
     * Collects values for a LayerInfo; each setter stores one value and returns this Builder so
     * calls can be chained, and a later call for the same value replaces an earlier one.
     */
    public static final class Builder {
        private String layerId;
        private String layerName;
        /**
         * Builder defaults that differ from Java's zero values: this flag, defaultVisibility,
         * queryable and isDislodge start true, and opacity starts at 1.
         */
        private boolean ifShowInLayerList = true;
        private boolean defaultVisibility = true;
        private float opacity = 1;
        private List<LayerInfo> childLayers;
        private String url;
        private int projectLayerId;
        private String layerType;
        private int level;
        private String group;
        private String dirTypeName;
        private LayerType type;
        private int layerOrder;
        private int remarkFunc;
        private String layerTable;
        private int dirOrder;
        private boolean queryable = true;
        private boolean baseMap;
        private double centerY;
        private double centerX;
        private double initResolution;
        private double minResolution;
        private double maxResolution;
        private String reference;
        private String extent;
        private  boolean isFiltrate;
        private  boolean isDislodge=true;

        /**
         * layerId and layerName are the only values the Builder requires; they are stored as
         * given, including null.
         */
        public Builder(String layerId, String layerName) {
            this.layerId = layerId;
            this.layerName = layerName;

        }

        public LayerInfo.Builder url(String val) {
            url = val;
            return this;
        }
        public LayerInfo.Builder isFiltrate(boolean val) {
            isFiltrate = val;
            return this;
        }
        public LayerInfo.Builder isDislodge(boolean val) {
            isDislodge = val;
            return this;
        }
        public LayerInfo.Builder dirTypeName(String val) {
            dirTypeName = val;
            return this;
        }

        public LayerInfo.Builder type(LayerType val) {
            type = val;
            return this;
        }
        public LayerInfo.Builder group(String val) {
            group = val;
            return this;
        }
        public LayerInfo.Builder projectLayerId(int val) {
            projectLayerId = val;
            return this;
        }

        /**
         * Keeps the caller's list itself, so building several layers from one Builder gives them
         * all the same child list.
         */
        public LayerInfo.Builder childLayers(List<LayerInfo> val) {
            childLayers = val;
            return this;
        }

        public LayerInfo.Builder ifShowInLayerList(boolean val) {
            ifShowInLayerList = val;
            return this;
        }

        public LayerInfo.Builder layerOrder(int val) {
            layerOrder = val;
            return this;
        }

        public LayerInfo.Builder defaultVisibility(boolean val) {
            defaultVisibility = val;
            return this;
        }

        /**
         * Stored as given; for example, opacity(0.5f) yields a layer whose getOpacity() returns
         * 0.5, while leaving out the call gives 1.
         */
        public LayerInfo.Builder opacity(float val) {
            opacity = val;
            return this;
        }

        public LayerInfo.Builder remarkFunc(int val) {
            remarkFunc = val;
            return this;
        }

        public LayerInfo.Builder dirOrder(int val) {
            dirOrder = val;
            return this;
        }

        public LayerInfo.Builder layerTable(String val) {
            layerTable = val;
            return this;
        }

        public LayerInfo.Builder centerY(double val) {
            centerY = val;
            return this;
        }

        public LayerInfo.Builder centerX(double val) {
            centerX = val;
            return this;
        }
        public LayerInfo.Builder initResolution(double val) {
            initResolution = val;
            return this;
        }
        public LayerInfo.Builder minResolution(double val) {
            minResolution = val;
            return this;
        }
        public LayerInfo.Builder maxResolution(double val) {
            maxResolution = val;
            return this;
        }
        public LayerInfo.Builder queryable(boolean val) {
            queryable = val;
            return this;
        }
        public LayerInfo.Builder baseMap(boolean val) {
            baseMap = val;
            return this;
        }
        public LayerInfo.Builder reference(String val) {
            reference = val;
            return this;
        }
        public LayerInfo.Builder extent(String val) {
            extent = val;
            return this;
        }
        public LayerInfo.Builder layerType(String val) {
            layerType = val;
            return this;
        }
        public LayerInfo.Builder level(int val) {
            level = val;
            return this;
        }

        /**
         * Makes a fresh LayerInfo from the Builder's current values on each call; the Builder can
         * be reused, and among the results only the childLayers list is shared in a way that can
         * change.
         */
        public LayerInfo build() {
            return new LayerInfo(this);
        }
    }
}
