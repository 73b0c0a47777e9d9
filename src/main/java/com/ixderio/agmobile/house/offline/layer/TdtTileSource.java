/*
 * Builds osmdroid tile requests against a WMTS service: the constructors keep the layer and tile
 * matrix set names and pass the zoom range, tile size and server list to the osmdroid base class,
 * and getTileURLString turns each packed tile index into a key-value GetTile query on one of those
 * servers.
 */
package com.ixderio.agmobile.house.offline.layer;

import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.MapTileIndex;

/**
 * 天地图 WMTS 切片源
 */

public class TdtTileSource extends OnlineTileSourceBase {

    private String layer;
    private String tileMatrixSet;

    public TdtTileSource(String aName, String layer, String tileMatrixSet) {
        // Defaults to zoom 1 to 18, 256-pixel tiles, no file ending and eight numbered mirror
        // hosts whose path joins layer and matrix set, so layer "img" with set "w" gives the
        // segment "img_w".
        this(aName, layer, tileMatrixSet, 1, 18, 256, "", new String[]{"http://t0.tianditu.gov.cn/" + layer + "_" + tileMatrixSet + "/wmts",
                "http://t1.tianditu.gov.cn/" + layer + "_" + tileMatrixSet + "/wmts",
                "http://t2.tianditu.gov.cn/" + layer + "_" + tileMatrixSet + "/wmts",
                "http://t3.tianditu.gov.cn/" + layer + "_" + tileMatrixSet + "/wmts",
                "http://t4.tianditu.gov.cn/" + layer + "_" + tileMatrixSet + "/wmts",
                "http://t5.tianditu.gov.cn/" + layer + "_" + tileMatrixSet + "/wmts",
                "http://t6.tianditu.gov.cn/" + layer + "_" + tileMatrixSet + "/wmts",
                "http://t7.tianditu.gov.cn/" + layer + "_" + tileMatrixSet + "/wmts"});
    }

    public TdtTileSource(String aName, String layer, String tileMatrixSet,
                         int aZoomMinLevel, int aZoomMaxLevel, int aTileSizePixels,
                         String aImageFilenameEnding, String[] aBaseUrl) {
        this(aName, layer, tileMatrixSet
                , aZoomMinLevel, aZoomMaxLevel, aTileSizePixels,
                aImageFilenameEnding, aBaseUrl, null);
    }

    /**
     * TILE_SOURCE_POLICY is passed straight to the base class, and both shorter constructors
     * supply null for it.
     */
    public TdtTileSource(String aName, String layer, String tileMatrixSet,
                         int aZoomMinLevel, int aZoomMaxLevel,
                         int aTileSizePixels, String aImageFilenameEnding,
                         String[] aBaseUrl, String TILE_SOURCE_POLICY) {
        super(aName, aZoomMinLevel, aZoomMaxLevel, aTileSizePixels, aImageFilenameEnding, aBaseUrl, TILE_SOURCE_POLICY);
        this.layer = layer;
        this.tileMatrixSet = tileMatrixSet;
    }

    @Override
    public String getTileURLString(final long pMapTileIndex) {
        // Query values are appended unencoded from the fields. The packed index is split into
        // column x, row y and zoom, so tile x=3, y=5 at zoom 4 yields
        // TILECOL=3&TILEROW=5&TILEMATRIX=4.
        StringBuffer sb = new StringBuffer(getBaseUrl());
        return sb.append("?SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&LAYER=")
                .append(layer)
                .append("&STYLE=default&TILEMATRIXSET=")
                .append(tileMatrixSet)
                .append("&FORMAT=tiles&TILECOL=")
                .append(MapTileIndex.getX(pMapTileIndex))
                .append("&TILEROW=")
                .append(MapTileIndex.getY(pMapTileIndex))
                .append("&TILEMATRIX=")
                .append(MapTileIndex.getZoom(pMapTileIndex))
                .append("&tk=YOUR_TIANDITU_KEY")
                .toString();
    }

}
