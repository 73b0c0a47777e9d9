/*
 * Hooks run around map loading; getNavigateLayout returns -1 unless overridden.
 */
package com.ixderio.common.map.busi.common;

/**
 * 地图加载前后的处理接口
 */

public interface IMapHandle {
    void beforeLoadMap();

    void afterLoadMap();

    void initActions();

    default int getNavigateLayout() {
        return -1;
    }
}
