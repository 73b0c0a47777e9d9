/*
 * Holds the request parameters and tiling of one WMTS layer, built from a URL and the
 * CapabilitiesBean the layer parsed. The constructor copies the version, style, layer, tile matrix
 * set, format and service mode into an immutable WMTSInfo. It also keeps the origin and zoom range
 * in its own fields. Resolutions and scales come only through their setters.
 */
package com.ixderio.common.map.common.customlayer.model;

import org.locationtech.jts.geom.Coordinate;

import java.util.Arrays;

/**
 * The tiling of a WMTS layer: where its tiles are requested (WMTSInfo), the tile matrix origin,
 * the zoom levels and, per level, resolution and scale.
 */
public class AGWMTSLayerInfo {

    public enum ServiceMode {
        KVP, RESTful
    }

    /**
     * The parameters of a GetTile request.
     */
    public static class WMTSInfo {
        private final String url;
        private final String version;
        private final String style;
        private final String layer;
        private final String tileMatrixSet;
        private final String format;
        private final ServiceMode serviceMode;

        /**
         * Package-private, so only classes in this package create one.
         */
        WMTSInfo(String url, String version, String style, String layer, String tileMatrixSet,
                 String format, ServiceMode serviceMode) {
            this.url = url;
            this.version = version;
            this.style = style;
            this.layer = layer;
            this.tileMatrixSet = tileMatrixSet;
            this.format = format;
            this.serviceMode = serviceMode;
        }

        public String getUrl() {
            return url;
        }

        public String getVersion() {
            return version;
        }

        public String getStyle() {
            return style;
        }

        public String getLayer() {
            return layer;
        }

        public String getTileMatrixSet() {
            return tileMatrixSet;
        }

        public String getFormat() {
            return format;
        }

        public ServiceMode getServiceMode() {
            return serviceMode;
        }

        @Override
        public String toString() {
            return "WMTSInfo{url=" + url + ", version=" + version + ", style=" + style + ", layer=" + layer
                    + ", tileMatrixSet=" + tileMatrixSet + ", format=" + format + ", serviceMode=" + serviceMode + "}";
        }
    }

    private final WMTSInfo wmtsInfo;
    private final Coordinate origin;
    private int minZoomLevel;
    private int maxZoomLevel;
    /**
     * Set only through setResolutions and setScales, and kept as the given arrays rather than
     * copies; until then toString prints null for them.
     */
    private double[] resolutions;
    private double[] scales;

    /**
     * @param url          where GetTile requests go
     * @param capabilities the service's capabilities; without them (null) the layer is taken as a
     *                     KVP service of levels 1 to 18 with WMTS defaults
     */
    public AGWMTSLayerInfo(String url, CapabilitiesBean capabilities) {
        if (capabilities == null) {
            // Without capabilities the layer and tile matrix set are empty strings and there is no
            // origin.
            wmtsInfo = new WMTSInfo(url, "1.0.0", "default", "", "", "tiles", ServiceMode.KVP);
            origin = null;
            minZoomLevel = 1;
            maxZoomLevel = 18;
            return;
        }
        // Any value other than exactly "RESTful", null included, means KVP.
        ServiceMode mode = "RESTful".equals(capabilities.getServiceMode()) ? ServiceMode.RESTful : ServiceMode.KVP;
        wmtsInfo = new WMTSInfo(url, capabilities.getVersion(), capabilities.getStyle(), capabilities.getLayer(),
                capabilities.getTileMatrixSet(), capabilities.getFormat(), mode);
        // The bean's Coordinate object is kept itself, not copied.
        origin = capabilities.getOrigin();
        minZoomLevel = capabilities.getMinZoomLevel();
        maxZoomLevel = capabilities.getMaxZoomLevel();
    }

    public WMTSInfo getWmtsInfo() {
        return wmtsInfo;
    }

    public Coordinate getOrigin() {
        return origin;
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

    public void setResolutions(double[] resolutions) {
        this.resolutions = resolutions;
    }

    public void setScales(double[] scales) {
        this.scales = scales;
    }

    @Override
    public String toString() {
        return "AGWMTSLayerInfo{" + wmtsInfo + ", origin=" + origin + ", zoom=" + minZoomLevel + ".." + maxZoomLevel
                + ", resolutions=" + Arrays.toString(resolutions) + ", scales=" + Arrays.toString(scales) + "}";
    }
}
