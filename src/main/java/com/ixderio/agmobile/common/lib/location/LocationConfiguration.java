/*
 * Holds the options that drive a location session: GPS prompting, duplicate filtering, map
 * centering and zoom, update thresholds, the coordinate transform, the location manager and the
 * reverse-geocoding service. Instances come only from the nested Builder, which fills defaults and
 * copies its fields once in build; afterwards most fields can still be changed through setters.
 * getDefaultConfiguration reads the two prompt strings from resources and keeps every other
 * Builder default.
 */
package com.ixderio.agmobile.common.lib.location;

import android.content.Context;

import com.ixderio.agmobile.common.lib.R;

/**
 * No setter exists for requestAddressAfterLocate or requestAddress, so those two stay as the
 * Builder set them.
 */
public class LocationConfiguration {

    private boolean askForEnableGPS;
    private boolean shouldFilterSameLocaiton;
    private boolean shouldCenterToLocationPoint;
    private boolean gpsOnly;
    private double scaleAfterLocated;
    private String rationalMessage;
    private String gpsMessage;
    /**
     * Thresholds for location updates, by default 0 for distance and 5000 for time; the Builder
     * comments name them the minimum distance and the interval used when setting the listener.
     */
    private long minDistance;
    private long minTime;
    private ILocationTransform locationTransform;
    private ILocationManager locationManager;
    private boolean requestAddressAfterLocate;
    private IRequestAddress requestAddress;

    /**
     * Private, so the only path in is Builder.build; object fields are copied as references, so
     * objects such as locationManager are shared with the builder, not duplicated.
     */
    private LocationConfiguration(Builder builder) {
        askForEnableGPS = builder.askForEnableGPS;
        shouldFilterSameLocaiton = builder.shouldFilterSameLocaiton;
        shouldCenterToLocationPoint = builder.shouldCenterToLocationPoint;
        gpsOnly = builder.gpsOnly;
        scaleAfterLocated = builder.scaleAfterLocated;
        rationalMessage = builder.rationalMessage;
        gpsMessage = builder.gpsMessage;
        minDistance = builder.minDistance;
        minTime = builder.minTime;
        locationManager = builder.locationManager;
        locationTransform = builder.locationTransform;
        requestAddressAfterLocate = builder.requestAddressAfterLocate;
        requestAddress = builder.requestAddress;
    }

    public boolean isAskForEnableGPS() {
        return askForEnableGPS;
    }

    public void setAskForEnableGPS(boolean askForEnableGPS) {
        this.askForEnableGPS = askForEnableGPS;
    }

    public boolean isShouldFilterSameLocaiton() {
        return shouldFilterSameLocaiton;
    }

    public void setShouldFilterSameLocaiton(boolean shouldFilterSameLocaiton) {
        this.shouldFilterSameLocaiton = shouldFilterSameLocaiton;
    }

    public boolean isShouldCenterToLocationPoint() {
        return shouldCenterToLocationPoint;
    }

    public void setShouldCenterToLocationPoint(boolean shouldCenterToLocationPoint) {
        this.shouldCenterToLocationPoint = shouldCenterToLocationPoint;
    }

    public boolean isGpsOnly() {
        return gpsOnly;
    }

    public void setGpsOnly(boolean gpsOnly) {
        this.gpsOnly = gpsOnly;
    }

    public double getScaleAfterLocated() {
        return scaleAfterLocated;
    }

    public void setScaleAfterLocated(double scaleAfterLocated) {
        this.scaleAfterLocated = scaleAfterLocated;
    }

    public String getRationalMessage() {
        return rationalMessage;
    }

    public void setRationalMessage(String rationalMessage) {
        this.rationalMessage = rationalMessage;
    }

    public String getGpsMessage() {
        return gpsMessage;
    }

    public void setGpsMessage(String gpsMessage) {
        this.gpsMessage = gpsMessage;
    }

    public long getMinDistance() {
        return minDistance;
    }

    public void setMinDistance(long minDistance) {
        this.minDistance = minDistance;
    }

    public long getMinTime() {
        return minTime;
    }

    public void setMinTime(long minTime) {
        this.minTime = minTime;
    }

    public ILocationTransform getLocationTransform() {
        return locationTransform;
    }

    public void setLocationTransform(ILocationTransform locationTransform) {
        this.locationTransform = locationTransform;
    }

    /**
     * Lets a caller swap the manager after build; getLocationManager returns whatever was set
     * last, which may be null if the Builder never received one.
     */
    public void setLocationManager(ILocationManager locationManager) {
        this.locationManager = locationManager;
    }

    public boolean isRequestAddressAfterLocate() {
        return requestAddressAfterLocate;
    }

    public IRequestAddress getRequestAddress() {
        return requestAddress;
    }

    public ILocationManager getLocationManager() {
        return locationManager;
    }

    public static final class Builder {
        private boolean askForEnableGPS = false;
        /**
         * Filtering of repeated locations is on unless turned off, while the other boolean options
         * start off.
         */
        private boolean shouldFilterSameLocaiton = true;
        private boolean shouldCenterToLocationPoint = false;
        private boolean gpsOnly = false;
        /**
         * No explicit default: scaleAfterLocated is 0.0 and both messages are null unless set, as
         * in a config built without getDefaultConfiguration.
         */
        private double scaleAfterLocated;
        private String rationalMessage;
        private String gpsMessage;
        private long minDistance = 0;      //设置定位监听的时候的最小距离
        private long minTime = 5000;       //设置定位监听的时候的时间间隔
        private ILocationTransform locationTransform;
        /**
         * Both left null by default; getDefaultConfiguration does not set them either.
         */
        private ILocationManager locationManager;
        private boolean requestAddressAfterLocate = false;
        /**
         * Each Builder creates its own BaiduRequestAddress, so reverse geocoding goes through the
         * Baidu service unless another IRequestAddress is passed in.
         */
        private IRequestAddress requestAddress = new BaiduRequestAddress();

        public Builder() {
        }

        public Builder locationManager(ILocationManager val) {
            locationManager = val;
            return this;
        }

        public Builder requestAddress(IRequestAddress val) {
            requestAddress = val;
            return this;
        }

        public Builder requestAddressAfterLocate(boolean val) {
            requestAddressAfterLocate = val;
            return this;
        }

        public Builder locationTransform(ILocationTransform val) {
            locationTransform = val;
            return this;
        }

        public Builder askForEnableGPS(boolean val) {
            askForEnableGPS = val;
            return this;
        }

        public Builder shouldFilterSameLocaiton(boolean val) {
            shouldFilterSameLocaiton = val;
            return this;
        }

        public Builder shouldCenterToLocationPoint(boolean val) {
            shouldCenterToLocationPoint = val;
            return this;
        }

        public Builder gpsOnly(boolean val) {
            gpsOnly = val;
            return this;
        }

        public Builder scaleAfterLocated(double val) {
            scaleAfterLocated = val;
            return this;
        }

        public Builder rationalMessage(String val) {
            rationalMessage = val;
            return this;
        }

        public Builder gpsMessage(String val) {
            gpsMessage = val;
            return this;
        }

        public Builder minDistance(long val) {
            minDistance = val;
            return this;
        }

        public Builder minTime(long val) {
            minTime = val;
            return this;
        }

        /**
         * Can be called repeatedly; every call returns a new configuration, but configurations
         * from the same builder share its object fields, such as requestAddress.
         */
        public LocationConfiguration build() {
            return new LocationConfiguration(this);
        }
    }

    public static LocationConfiguration getDefaultConfiguration(Context context) {
        // Both strings are fetched from the given context's resources, so the context must be able
        // to resolve this library's R strings.
        String gpsMessage = context.getString(R.string.location_please_open_gps);
        String rationalMessage = context.getString(R.string.location_please_allow_location_permission);
        // Only the two messages are set; all other options keep the Builder defaults above,
        // including filtering on and minTime 5000.
        return new LocationConfiguration.Builder()
                .rationalMessage(rationalMessage)
                .gpsMessage(gpsMessage)
                .build();
    }
}
