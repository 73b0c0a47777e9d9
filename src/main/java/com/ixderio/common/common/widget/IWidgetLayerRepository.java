package com.ixderio.common.common.widget;

/**
 * 地图的接口是一样的。
 * 由各个项目各个模块自己实现地图类控件的数据操作
 */
public interface IWidgetLayerRepository {
}
