/*
 * Holds fixed addresses of map tile services and of map-server layer paths. The tile services are
 * full URLs. The layer entries are relative paths with no leading slash, so they join onto a map
 * host base ending in '/'. A trailing number selects one layer within a service, while entries
 * without one name the whole service.
 */
package com.ixderio.common.common.manager;

/**
 * Because this is a class rather than an interface, its fields need the explicit public static
 * final modifiers they carry.
 */
public class MapConstant {
    //=======================天地图==========================
    public static final String TIANDITU_VEC_BJ = "http://beijing.tianditu.gov.cn:8081/geoesb/proxy/TIANDITU_VEC_SERVICE_ID/TIANDITU_PROXY_KEY";
    public static final String TIANDITU_IMG_BJ = "http://beijing.tianditu.gov.cn:8081/geoesb/proxy/TIANDITU_IMG_SERVICE_ID/TIANDITU_PROXY_KEY";

    /**
     * These are full tile-service URLs that work without a base address; the first two use http
     * and the last two use https.
     */
    public static final String TIANDITU_IMG = "http://t0.tianditu.gov.cn/img_c/wmts";
    public static final String TIANDITU_VEC = "http://t0.tianditu.gov.cn/vec_c/wmts";
    public static final String TIANDITU_CVA = "https://t0.tianditu.gov.cn/cva_c/wmts";
    public static final String TIANDITU_CIA = "https://t0.tianditu.gov.cn/cia_c/wmts";

    //========================arcgis==========================

    //北京A房屋
    public static final String BUILDING = "arcgis/rest/services/riskhouse/house/MapServer/0";
    /**
     * Each _HIS entry is layer 1 of the same service whose layer 0 is the matching base entry, so
     * only the index differs.
     */
    public static final String BUILDING_HIS = "arcgis/rest/services/riskhouse/house/MapServer/1";

    //疑似织机房
    public static final String DANGER_INVESTIGATION = "arcgis/rest/services/riskhouse/house/MapServer/0";

    //北京自来水
    public static final String WATERPIPE = "arcgis/rest/services/riskhouse/water/MapServer/0";
    public static final String WATERPIPE_HIS = "arcgis/rest/services/riskhouse/water/MapServer/1";

    //北京园林局
    public static final String ROAD = "arcgis/rest/services/riskhouse/road/MapServer/0";
    public static final String ROAD_HIS = "arcgis/rest/services/riskhouse/road/MapServer/1";
    //北京新建道路
    public static final String ROAD_SECTION = "arcgis/rest/services/riskhouse/roadsection/MapServer";

    //北京桥梁
    public static final String BRIDGE = "arcgis/rest/services/riskhouse/bridge/MapServer/0";
    public static final String BRIDGE_HIS = "arcgis/rest/services/riskhouse/bridge/MapServer/1";
    //道路设施
    public static final String ROAD_FACILITY_LINE = "arcgis/rest/services/riskhouse/road/MapServer/2";
    /**
     * These are layers 2 and 3 of the same road service as ROAD and ROAD_HIS, so all four share
     * one service path.
     */
    public static final String ROAD_FACILITY_POINT = "arcgis/rest/services/riskhouse/road/MapServer/3";


    //抽样调查四周图层
    public static final String ROAD_LINE_SAMPLE = "arcgis/rest/services/riskhouse/sampleroadline/MapServer";
    public static final String ROAD_POINT_SAMPLE = "arcgis/rest/services/riskhouse/sampleroadpoint/MapServer";
    public static final String ROAD_SAMPLE = "arcgis/rest/services/riskhouse/sampleroad/MapServer";
    public static final String BRIDGE_SAMPLE = "arcgis/rest/services/riskhouse/samplebridge/MapServer";
    public static final String HOUSE_SAMPLE = "arcgis/rest/services/riskhouse/samplehouse/MapServer";
    public static final String ROAD_SECTION_SAMPLE = "arcgis/rest/services/riskhouse/sampleroadsection/MapServer";

    //燕山
    public static final String LANSHAN_GQYX = "arcgis/rest/services/lanshan/lanshan4490/MapServer";
    //房山
    public static final String FANGSHAN_GQYX = "arcgis/rest/services/fangshan2/fangshan4490/MapServer";

}
