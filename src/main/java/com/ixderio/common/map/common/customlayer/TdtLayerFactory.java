package com.ixderio.common.map.common.customlayer;

import org.locationtech.jts.geom.Coordinate;

/**
 * 天地图图层参数：the KVP tile service address of a Tianditu layer is
 * NORMAL_URL (with {s} one of DOMAINS_LENGTH sub-domains) + layer + UNDERLINE + tile matrix set +
 * NORMAL_URL_ENDING, e.g. http://t3.tianditu.gov.cn/img_w/wmts. The origins are the top-left
 * corners of the two tile matrix sets: CGCS2000 degrees and Web Mercator metres.
 */
public class TdtLayerFactory {

    public static final String NORMAL_URL = "http://t{s}.tianditu.gov.cn/";
    public static final String UNDERLINE = "_";
    public static final String NORMAL_URL_ENDING = "/wmts";
    public static final int DOMAINS_LENGTH = 8;

    public static final int SRID_2000 = 4490;

    public static final Coordinate ORIGIN_2000 = new Coordinate(-180, 90);
    public static final Coordinate ORIGIN_MERCATOR = new Coordinate(-20037508.3427892, 20037508.3427892);
}
