package com.ixderio.common.map.common.customlayer.model;

import org.locationtech.jts.geom.Coordinate;

/**
 * What a layer needs of a WMTS GetCapabilities document: its first layer, that layer's style,
 * format and tile matrix set, the set's coordinate system (an EPSG code such as "4490") and its
 * zoom levels. Layers cache it as JSON.
 */
public class CapabilitiesBean {

    private String version;
    private String layer;
    private String style;
    private String format;
    private String tileMatrixSet;
    private String spatialReference;
    /**
     * "KVP" or "RESTful", the encoding the service offers for GetTile.
     */
    private String serviceMode;
    private int minZoomLevel;
    private int maxZoomLevel;
    /**
     * Set by the layer from its own origin constants each time it takes these capabilities, so
     * it is not part of the cached JSON.
     */
    private transient Coordinate origin;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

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

    public String getServiceMode() {
        return serviceMode;
    }

    public void setServiceMode(String serviceMode) {
        this.serviceMode = serviceMode;
    }

    public int getMinZoomLevel() {
        return minZoomLevel;
    }

    public void setMinZoomLevel(int minZoomLevel) {
        this.minZoomLevel = minZoomLevel;
    }

    public int getMaxZoomLevel() {
        return maxZoomLevel;
    }

    public void setMaxZoomLevel(int maxZoomLevel) {
        this.maxZoomLevel = maxZoomLevel;
    }

    public Coordinate getOrigin() {
        return origin;
    }

    public void setOrigin(Coordinate origin) {
        this.origin = origin;
    }
}
