/*
 * Contract for form controls that embed a map: layer selection and data source, auto-location, map
 * and button visibility, coordinate transformation, zoom scale, and a listener that reports when
 * the user moves the map marker. Methods with empty default bodies are optional hooks that only
 * map-integrating projects implement; the rest must be supplied by every implementer.
 */
package com.ixderio.common.common.widget;

import com.ixderio.agmobile.common.lib.location.ILocationTransform;
import com.ixderio.common.common.model.AGSelectParam;

/**
 * 地图空间
 */
public interface IMapCombineView {
    /**
     * 地图-设置不同地图图层
     *
     * @param layerNames 需要加载的图层名
     */
    void setLayers(String... layerNames);

    /**
     * The repository interface declares no members, so each project decides what the map control
     * loads through it.
     */
    void setLayerRepository(IWidgetLayerRepository iWidgetLayerRepository);

    /**
     *  地图-自动定位当前位置
     */
    void setIsAutoLocate(boolean isAutoLocate);

    /**
     * 设置地图是否可见
     */
    void setMapVisible(boolean isMapVisible);

    /**
     * 设置地图按钮的可见性
     */
    void setMapButtonsVisibility(boolean isShowLocationButton, boolean isShowZoomInButton, boolean isShowZoomOutButton, boolean isShowGraphicSwitcherButton);

    /**
     * 让地图和输入框关联，当地图标注手动更改后，重新设置空间的value值
     *
     * @param mHelpLocationNotifyListener
     */
    void helpNotifyLocationChange(OnHelpLocationNotifyListener mHelpLocationNotifyListener);

    /**
     * 跳转完成后续的逻辑
     */
    void jumpToMap();

    /**
     * 1.地图对接项目需要实现，其他项目不必关心
     * 设置 查询模式 (空间数据类型)
     */
    default void setMapQueryMode(String mapMoodString) {
    }

    /**
     * 1.地图对接项目需要实现，其他项目不必关心
     * 设置定位管理器
     */
    default void setLocationManager(String locationManagerString) {
    }

    /**
     * Has no default body, so unlike the optional hooks around it every implementer must provide
     * it.
     */
    void setTransformer(ILocationTransform transformer);

    /**
     * 1.地图对接项目需要实现，其他项目不必关心
     * 设置蓝牙按钮的可见性、蓝牙按钮的类型
     */
    default void setEnableBluetooth(boolean isEnableBluetooth) {
    }

    /**
     * 1.地图对接项目需要实现，其他项目不必关心
     * 设置是否显示坐标按钮 （coordsBt）
     */
    default void setLocationTextVisible(boolean isLocationTextVisible) {
    }

    /**
     * 1.地图对接项目需要实现，其他项目不必关心
     * 设置地图选择模式
     */
    default void setMapSelectMode(int zoomScene) {
    }

    /**
     * 1.地图对接项目需要实现，其他项目不必关心
     * 设置导航是否可见
     */
    default void setNavigateShow(boolean isNavigate) {
    }

    /**
     * 1.地图对接项目需要实现，其他项目不必关心
     * 设置地图是否可以旋转
     */
    default void setEnableMapRotate(boolean isRotate) {
    }

    /**
     * 设置缩放点比例
     */
    void setZoomScale(double v);

    /**
     * Callback registered through helpNotifyLocationChange, letting the owning input refresh its
     * value from the selected location.
     */
    interface OnHelpLocationNotifyListener {
        /**
         * 当地图标注手动更改后的通知
         */
        void notifyLocationChange(AGSelectParam agSelectParam);
    }

}
