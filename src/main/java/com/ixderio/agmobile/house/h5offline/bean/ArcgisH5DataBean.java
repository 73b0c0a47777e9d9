/*
 * Mirrors a GeoJSON FeatureCollection as nested Serializable objects. The collection holds
 * features, a crs and a type. Each feature holds a geometry, an id, a type and a string-to-string
 * properties map. The crs holds a type and a properties object with a name. Constructors set every
 * value, and the feature id is the only one that can be read or changed afterwards.
 */
package com.ixderio.agmobile.house.h5offline.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * GeoJSON要素集合，即ArcGIS服务以f=geojson查询时的返回：features、crs、type
 */
public class ArcgisH5DataBean implements Serializable {

    private List<FeaturesEntity> features;
    private CrsEntity crs;
    private String type;

    public ArcgisH5DataBean(List<FeaturesEntity> features, CrsEntity crs, String type) {
        this.features = features;
        this.crs = crs;
        this.type = type;
    }

    public static class FeaturesEntity implements Serializable {

        private GeometryEntity geometry;
        private String id;
        private String type;
        private HashMap<String, String> properties;

        public FeaturesEntity(GeometryEntity geometry, String id, String type, HashMap<String, String> properties) {
            this.geometry = geometry;
            this.id = id;
            this.type = type;
            this.properties = properties;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public static class GeometryEntity implements Serializable {

            /**
             * A list of Object, because GeoJSON coordinates nest to different depths by geometry
             * type: a point is [x, y], while a polygon is a list of rings of such positions.
             */
            private List<Object> coordinates;
            private String type;

            public GeometryEntity(List<Object> coordinates, String type) {
                this.coordinates = coordinates;
                this.type = type;
            }
        }
    }

    public static class CrsEntity implements Serializable {

        private String type;
        private PropertiesEntity properties;

        public CrsEntity(String type, PropertiesEntity properties) {
            this.type = type;
            this.properties = properties;
        }

        public static class PropertiesEntity implements Serializable {

            private String name;

            public PropertiesEntity(String name) {
                this.name = name;
            }
        }
    }
}
