package com.ixderio.agmobile.common.lib.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * 基于系统 LocationManager 的定位工具。One registration at a time for the whole process; register
 * again only after unregister.
 */
public class LocationUtils {

    private static LocationManager locationManager;
    private static android.location.LocationListener systemListener;

    private LocationUtils() {
    }

    /**
     * @return true while no listener is registered
     */
    public static boolean ifUnRegister() {
        return systemListener == null;
    }

    /**
     * Reports the last known location at once (when there is one), then every change at least
     * minTime ms and minDistance m apart, from the best enabled provider (GPS when it is on). The
     * caller must hold the location permission. Does nothing while already registered.
     */
    @SuppressLint("MissingPermission")
    public static void register(Context context, long minTime, long minDistance, final OnLocationChangeListener listener) {
        if (systemListener != null) {
            return;
        }
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        String provider = locationManager.getBestProvider(criteria, true);
        if (provider == null) {
            return;
        }
        Location last = locationManager.getLastKnownLocation(provider);
        if (last != null && listener != null) {
            listener.getLastKnownLocation(last);
        }
        systemListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                if (listener != null) {
                    listener.onStatusChanged(provider, status, extras);
                }
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        locationManager.requestLocationUpdates(provider, minTime, minDistance, systemListener, Looper.getMainLooper());
    }

    public static void unregister(Context context) {
        if (locationManager != null && systemListener != null) {
            locationManager.removeUpdates(systemListener);
        }
        systemListener = null;
        locationManager = null;
    }

    public interface OnLocationChangeListener {

        void getLastKnownLocation(Location location);

        void onLocationChanged(Location location);

        void onStatusChanged(String provider, int status, Bundle extras);
    }
}
