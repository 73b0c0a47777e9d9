/*
 * Extends the location manager contract with map hooks: drawing a fix on an osmdroid map,
 * attaching the MapView, and a context setter that does nothing by default.
 */
package com.ixderio.common.map.busi.location;

import android.content.Context;
import android.location.Location;

import com.ixderio.agmobile.common.lib.location.ILocationManager;

import org.osmdroid.views.MapView;

/**
 * 根据经纬度数据，在地图上绘制定位点并等同根据需求进行定位的处理
 */

public interface ILocationManagerWithMap extends ILocationManager {

    /***
     * 在地图上绘制定位点
     * @param location  定位数据
     */
    void drawLocationOnMap(Location location);

    void setMapView(MapView mapView);

    default void setContext(Context context){}
}
