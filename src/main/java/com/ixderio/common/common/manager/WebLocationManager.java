/*
 * Wraps an osmdroid GPS provider and compass provider to deliver converted positions and heading
 * updates. init creates both providers and must run before startLocate, stopLocate, destroy or a
 * resume that restarts, since they call into those providers. startLocate stores the
 * configuration, listener and consumer so resume can restart with them. Each accepted fix goes
 * through the configuration's transform and is saved in the static sLastLocation.
 */
package com.ixderio.common.common.manager;

import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;

import com.ixderio.agmobile.common.lib.coordt.model.Coordinate;
import com.ixderio.agmobile.common.lib.location.ILocationTransform;
import com.ixderio.agmobile.common.lib.location.LocationConfiguration;
import com.ixderio.agmobile.common.lib.location.LocationListener;

import org.osmdroid.views.overlay.compass.IOrientationConsumer;
import org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;

/**
 * 该类作为网路的简单定位
 */

public class WebLocationManager {
    protected Context mContext;
    protected LocationConfiguration mLocationConfiguration;
    protected GpsMyLocationProvider mGpsMyLocation;
    protected InternalCompassOrientationProvider mCompassOrientationProvider;
    protected LocationListener mLocationListener;
    protected IOrientationConsumer mOrientationConsumer;
    /**
     * Static, so every instance shares the last converted fix, and it survives destroy. It stays
     * null until the first accepted fix.
     */
    public static Location sLastLocation;//最后一次定位的地点

    public void init(Context context,LocationConfiguration configuration){
        mContext = context;
        mLocationConfiguration = configuration;
        mGpsMyLocation = new GpsMyLocationProvider(mContext);
        mCompassOrientationProvider = new InternalCompassOrientationProvider(mContext);
    }

    public void resume() {
        // Restarts only when an earlier startLocate stored a listener and an orientation consumer;
        // a start made without a consumer is not resumed.
        if (mLocationConfiguration != null && mLocationListener != null && mOrientationConsumer != null) {
            startLocate(mLocationConfiguration, mLocationListener, mOrientationConsumer);
        }
    }

    public void startLocate(@NonNull LocationConfiguration locationConfiguration,
                            LocationListener listener,
                            IOrientationConsumer consumer){
        mLocationConfiguration = locationConfiguration;
        mLocationListener = listener;
        mOrientationConsumer = consumer;
        //定位
        long minTime = locationConfiguration.getMinTime();
        long minDistance = locationConfiguration.getMinDistance();
        // Minimum distance and time come from the configuration and are set before the provider
        // starts.
        mGpsMyLocation.setLocationUpdateMinDistance(minDistance);
        mGpsMyLocation.setLocationUpdateMinTime(minTime);

        mGpsMyLocation.startLocationProvider((location, source) -> {
            // Null fixes are dropped, and so are fixes with latitude or longitude exactly 0; for
            // example, latitude 0.0 with longitude 116.1 is never delivered.
            if (location != null && location.getLatitude()!= 0  && location.getLongitude() != 0) {
                // With a transform, the new Location holds only the provider name plus the
                // converted x as longitude and y as latitude; other fields of the raw fix are not
                // carried over.
                Location transformedLocation = new Location(location.getProvider());
                ILocationTransform locationTransform = mLocationConfiguration.getLocationTransform();
                if (locationTransform != null) {
                    Coordinate coordinate = locationTransform.changeWGS84ToCurrentLocation(new Coordinate(location.getLongitude(), location.getLatitude()));
                    transformedLocation.setLongitude(coordinate.getX());
                    transformedLocation.setLatitude(coordinate.getY());
                } else {
                    // Without a transform, the raw fix itself is stored and passed to the listener
                    // as both arguments.
                    transformedLocation = location;
                }
                sLastLocation = transformedLocation;
                if (listener != null) {
                    // The listener receives the raw fix first and the converted one second; it is
                    // the listener passed to this call.
                    listener.onLocationChanged(location, transformedLocation);
                }
            }
        });
        // Heading updates start only when a consumer was given.
        if (mOrientationConsumer != null) {
            mCompassOrientationProvider.startOrientationProvider(mOrientationConsumer);
        }
    }

    public void stopLocate(){
        mGpsMyLocation.stopLocationProvider();
        mCompassOrientationProvider.stopOrientationProvider();
    }

    public void destroy() {
        mLocationListener = null;
        mGpsMyLocation.destroy();
        mCompassOrientationProvider.destroy();
    }
}
