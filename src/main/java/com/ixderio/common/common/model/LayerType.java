package com.ixderio.common.common.model;

/**
 * How a map layer is served: an ArcGIS dynamic map service, a Tianditu WMTS base map, or a
 * cached tile service.
 */
public enum LayerType {
    DynamicLayer, TianDiTu, TileLayer
}
