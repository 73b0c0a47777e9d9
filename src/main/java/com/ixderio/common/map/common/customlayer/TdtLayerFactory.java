package com.ixderio.common.map.common.customlayer;

import org.locationtech.jts.geom.Coordinate;

/**
 * Addresses and tiling constants of the Tianditu WMTS base maps.
 */
public class TdtLayerFactory {

    /**
     * Tile service of one Tianditu layer: NORMAL_URL with {s} replaced by a subdomain number
     * (0 .. DOMAINS_LENGTH - 1), then layer + UNDERLINE + tile matrix set + NORMAL_URL_ENDING,
     * e.g. https://t3.tianditu.gov.cn/img_c/wmts.
     */
    public static final String NORMAL_URL = "https://t{s}.tianditu.gov.cn/";
    public static final String NORMAL_URL_ENDING = "/wmts";
    public static final String UNDERLINE = "_";
    public static final int DOMAINS_LENGTH = 8;

    /**
     * EPSG code of CGCS2000 geographic coordinates, the "c" tile matrix set.
     */
    public static final int SRID_2000 = 4490;

    /**
     * Top-left corners of the tile matrix sets: longitude/latitude degrees for CGCS2000, metres
     * for Web Mercator. Layer infos hold these very objects, so they are compared with ==.
     */
    public static final Coordinate ORIGIN_2000 = new Coordinate(-180, 90);
    public static final Coordinate ORIGIN_MERCATOR = new Coordinate(-20037508.3427892, 20037508.3427892);
}
