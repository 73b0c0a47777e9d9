package com.ixderio.agmobile.common.lib.location;

import io.reactivex.Observable;

/**
 * Reverse geocoding contract: x is longitude, y is latitude, and results arrive through an
 * Observable.
 */
public interface IRequestAddress {
    // wgs84ll 	国际地图的经纬度坐标
    // gcj02ll 	国测局的经纬度坐标
    // bd09ll 	百度的经纬度坐标
    String COORD_TYPE_WGS84LL = "wgs84ll";
    /**
     * These strings are passed to the geocoding service as coordinate type names, so their
     * spelling must not change.
     */
    String COORD_TYPE_GCJ02LL = "gcj02ll";
    String COORD_TYPE_BD09LL = "bd09ll";

    /**
     * 逆地址解析
     *
     * @param x 纬度
     * @param y 经度
     * @return 逆地址解析后的地址信息
     */
    Observable<DetailAddress> parseLocation(double x, double y);

    /**
     * 逆地址解析。
     *
     * @param x         纬度
     * @param y         经度
     * @param coordType 坐标系的类型
     *                  IRequestAddress.COORD_TYPE_WGS84LL 	国际地图的经纬度坐标
     *                  IRequestAddress.COORD_TYPE_GCJ02LL 	国测局的经纬度坐标
     *                  IRequestAddress.COORD_TYPE_BD09LL 	百度的经纬度坐标
     * @return 逆地址解析后的地址信息
     */
    Observable<DetailAddress> parseLocation(double x, double y, String coordType);
}
