/*
 * Models a feature collection as plain serializable data. The top-level bean carries a timestamp
 * string, three count fields, a type string, a reference-system entity and a list of features.
 * Each feature pairs a geometry (a type plus a loosely typed coordinate list) with an id, a
 * geometry name, a type and a string-to-string property map. Constructors and setters keep the
 * passed references rather than copies, so lists and maps stay shared with the caller and later
 * changes on either side show through. Nothing here fills or checks the data; it only carries
 * values between the code that builds it and the code that reads it.
 */
package com.ixderio.agmobile.house.h5offline.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class H5DataBean implements Serializable {

    private String timeStamp;
    /**
     * totalFeatures, numberReturned and numberMatched are plain ints set independently, and
     * nothing ties them to features.size(), so code that builds the bean must keep them consistent
     * itself.
     */
    private int totalFeatures;
    private CrsEntity crs;
    private int numberReturned;
    private String type;
    private int numberMatched;
    private List<FeaturesEntity> features;

    /**
     * Takes every field at once, so a bean is never half-built through this path; for Java
     * serialization to succeed, the runtime List passed as features must itself be serializable.
     */
    public H5DataBean(String timeStamp, List<FeaturesEntity> features, int totalFeatures, CrsEntity crs, int numberReturned, String type, int numberMatched) {
        this.timeStamp = timeStamp;
        this.features = features;
        this.totalFeatures = totalFeatures;
        this.crs = crs;
        this.numberReturned = numberReturned;
        this.type = type;
        this.numberMatched = numberMatched;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setFeatures(List<FeaturesEntity> features) {
        this.features = features;
    }

    public void setTotalFeatures(int totalFeatures) {
        this.totalFeatures = totalFeatures;
    }

    public void setCrs(CrsEntity crs) {
        this.crs = crs;
    }

    public void setNumberReturned(int numberReturned) {
        this.numberReturned = numberReturned;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setNumberMatched(int numberMatched) {
        this.numberMatched = numberMatched;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public List<FeaturesEntity> getFeatures() {
        return features;
    }

    public int getTotalFeatures() {
        return totalFeatures;
    }

    public CrsEntity getCrs() {
        return crs;
    }

    public int getNumberReturned() {
        return numberReturned;
    }

    public String getType() {
        return type;
    }

    public int getNumberMatched() {
        return numberMatched;
    }

    /**
     * Static nested, so a feature can be created without a surrounding H5DataBean instance.
     */
    public static class FeaturesEntity implements Serializable {

        private GeometryEntity geometry;
        private String id;
        private String geometry_name;
        private String type;
        /**
         * Declared as HashMap rather than Map, so callers must pass that concrete type; because
         * keys and values are both strings, numeric attributes are held as text and need parsing
         * by the reader.
         */
        private HashMap<String, String> properties;

        public FeaturesEntity(GeometryEntity geometry, String id, String geometry_name, String type, HashMap<String, String> properties) {
            this.geometry = geometry;
            this.id = id;
            this.geometry_name = geometry_name;
            this.type = type;
            this.properties = properties;
        }

        public void setGeometry(GeometryEntity geometry) {
            this.geometry = geometry;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setGeometry_name(String geometry_name) {
            this.geometry_name = geometry_name;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setProperties(HashMap<String, String> properties) {
            this.properties = properties;
        }

        public GeometryEntity getGeometry() {
            return geometry;
        }

        public String getId() {
            return id;
        }

        public String getGeometry_name() {
            return geometry_name;
        }

        public String getType() {
            return type;
        }

        public HashMap<String, String> getProperties() {
            return properties;
        }

        public static class GeometryEntity implements Serializable {

            /**
             * Elements are typed as Object so the list can hold numbers or further nested lists,
             * letting one field carry a flat pair of values or several levels of nesting; readers
             * must check each element's type before casting.
             */
            private List<Object> coordinates;
            private String type;

            public GeometryEntity(List<Object> coordinates, String type) {
                this.coordinates = coordinates;
                this.type = type;
            }

            public void setCoordinates(List<Object> coordinates) {
                this.coordinates = coordinates;
            }

            public void setType(String type) {
                this.type = type;
            }

            public List<Object> getCoordinates() {
                return coordinates;
            }

            public String getType() {
                return type;
            }
        }

    }

    /**
     * The reference system is described by a type string plus a properties entity that holds only
     * a name, and neither value is parsed or validated here.
     */
    public static class CrsEntity implements Serializable {

        private String type;
        private PropertiesEntity properties;

        public CrsEntity(String type, PropertiesEntity properties) {
            this.type = type;
            this.properties = properties;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setProperties(PropertiesEntity properties) {
            this.properties = properties;
        }

        public String getType() {
            return type;
        }

        public PropertiesEntity getProperties() {
            return properties;
        }

        public static class PropertiesEntity implements Serializable {

            private String name;

            public PropertiesEntity(String name) {
                this.name = name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }
        }
    }
}
