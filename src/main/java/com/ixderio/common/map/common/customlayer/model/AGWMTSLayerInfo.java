package com.ixderio.common.map.common.customlayer.model;

import com.ixderio.common.map.common.customlayer.TdtLayerFactory;

import org.locationtech.jts.geom.Coordinate;

import java.util.Arrays;

/**
 * 切片信息：the service address and request parameters of a WMTS layer, its tiling origin, zoom
 * range, and the resolution and scale of each level.
 */
public class AGWMTSLayerInfo {

    public enum ServiceMode {
        KVP, RESTful
    }

    private WMTSInfo wmtsInfo;
    private Coordinate origin;
    private int minZoomLevel;
    private int maxZoomLevel;
    private double[] resolutions;
    private double[] scales;

    /**
     * A capabilities set in EPSG:4490 or 4326 tiles from the CGCS2000 origin; any other, or none,
     * from the Web Mercator origin. A url with "/tile/" in it is a RESTful service, any other KVP.
     */
    public AGWMTSLayerInfo(String url, CapabilitiesBean capabilities) {
        wmtsInfo = new WMTSInfo();
        wmtsInfo.url = url;
        wmtsInfo.serviceMode = url != null && url.contains("/tile/") ? ServiceMode.RESTful : ServiceMode.KVP;
        origin = TdtLayerFactory.ORIGIN_MERCATOR;
        if (capabilities != null) {
            wmtsInfo.layer = capabilities.getLayer();
            wmtsInfo.tileMatrixSet = capabilities.getTileMatrixSet();
            if (capabilities.getStyle() != null) {
                wmtsInfo.style = capabilities.getStyle();
            }
            if (capabilities.getFormat() != null) {
                wmtsInfo.format = capabilities.getFormat();
            }
            String srid = capabilities.getSpatialReference();
            if (String.valueOf(TdtLayerFactory.SRID_2000).equals(srid) || "4326".equals(srid)) {
                origin = TdtLayerFactory.ORIGIN_2000;
            }
        }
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
        return "AGWMTSLayerInfo{url=" + wmtsInfo.url + ", layer=" + wmtsInfo.layer
                + ", tileMatrixSet=" + wmtsInfo.tileMatrixSet + ", origin=" + origin
                + ", zoom=" + minZoomLevel + ".." + maxZoomLevel
                + ", resolutions=" + Arrays.toString(resolutions)
                + ", scales=" + Arrays.toString(scales) + "}";
    }

    /**
     * The request parameters of the service; style, format and version default to the values
     * Tianditu's services use.
     */
    public static class WMTSInfo {
        private String url;
        private ServiceMode serviceMode;
        private String version = "1.0.0";
        private String layer;
        private String style = "default";
        private String tileMatrixSet;
        private String format = "tiles";

        public String getUrl() {
            return url;
        }

        public ServiceMode getServiceMode() {
            return serviceMode;
        }

        public String getVersion() {
            return version;
        }

        public String getLayer() {
            return layer;
        }

        public String getStyle() {
            return style;
        }

        public String getTileMatrixSet() {
            return tileMatrixSet;
        }

        public String getFormat() {
            return format;
        }
    }
}
