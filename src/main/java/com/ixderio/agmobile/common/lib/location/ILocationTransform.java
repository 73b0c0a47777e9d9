package com.ixderio.agmobile.common.lib.location;

import com.ixderio.agmobile.common.lib.coordt.model.Coordinate;

/**
 * 位置坐标数据的转化接口，在不同地图绑定经纬度数据需经过转换才能使用，将不同坐标系坐标转换为WGS84投影坐标
 */
public interface ILocationTransform {

    /**
     * 将绑定的经纬度坐标转为WGS84投影坐标
     * @param coordinate 绑定的经纬度数据
     * @return WGS84投影坐标
     */
    Coordinate changeCurrentLocationToWGS84(Coordinate coordinate);

    /**
     * 将WGS84投影坐标转为绑定的经纬度数据
     * @param coordinate WGS84投影坐标
     * @return 绑定的经纬度数据
     */
    Coordinate changeWGS84ToCurrentLocation(Coordinate coordinate);
}
