package com.ixderio.common.common.util;

/**
 * Great-circle distance between two longitude/latitude points.
 */
public class DistanceAreaUtil {

    /**
     * Equatorial radius of the WGS84 ellipsoid in kilometres.
     */
    private static final double EARTH_RADIUS_KM = 6378.137;

    /**
     * Distance in kilometres by the haversine formula; latitudes come before longitudes, in
     * degrees.
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double dLat = radLat1 - radLat2;
        double dLon = Math.toRadians(lon1) - Math.toRadians(lon2);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * Math.asin(Math.sqrt(h)) * EARTH_RADIUS_KM;
    }
}
