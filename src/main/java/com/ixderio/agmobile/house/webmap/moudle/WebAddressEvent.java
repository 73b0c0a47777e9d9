/*
 * A serializable carrier of public fields for an address result: the main address, coordinates,
 * flags, area and length, plus optional start and end points, each with its own address.
 */
package com.ixderio.agmobile.house.webmap.moudle;

import com.ixderio.agmobile.common.lib.location.DetailAddress;

import java.io.Serializable;

/**
 * 页面 结构实体类
 */

public class WebAddressEvent implements Serializable{
    public DetailAddress webAddressBean;
    public boolean isChange;
    public String coor;
    public String type;
    public boolean isReNewFacility;

    public double area;
    public double length;
    //这里兼容传递开始结束结点的地址信息
    public String strat_point;
    public String end_point;
    public DetailAddress strat_webAddressBean;
    public DetailAddress end_webAddressBean;

}
