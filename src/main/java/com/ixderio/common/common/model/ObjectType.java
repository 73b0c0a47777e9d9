package com.ixderio.common.common.model;

/**
 * The constants carry no data. Reordering them changes the ordinal() values of later entries.
 */
public enum ObjectType {
    ALL, // 全部对象
    CITY, // 市对象
    COUNTRY, // 县区对象
    ROAD, // 道路
    ROADFACILITLY, // 道路附属设施
    ROADSECTION, // 道路部件
    WATFACILITY, // 排水设施
    BRIDGE, // 桥梁
    WATERPIPE, // 排水管网
    WATFACILITYMONOMER, // 排水设施单体
    SAMPLE
}
