package com.ixderio.common.map.common.customlayer.model;

/**
 * What a WMTS GetCapabilities document says about its first layer: the layer and style ids, the
 * tile format, the tile matrix set it links and that set's coordinate system (the EPSG code, e.g.
 * "4490"). Kept as JSON in the layer's cache folder.
 */
public class CapabilitiesBean {

    private String layer;
    private String style;
    private String format;
    private String tileMatrixSet;
    private String spatialReference;

    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getTileMatrixSet() {
        return tileMatrixSet;
    }

    public void setTileMatrixSet(String tileMatrixSet) {
        this.tileMatrixSet = tileMatrixSet;
    }

    public String getSpatialReference() {
        return spatialReference;
    }

    public void setSpatialReference(String spatialReference) {
        this.spatialReference = spatialReference;
    }
}
