package com.ixderio.common.common.util;

import org.locationtech.jts.geom.Coordinate;

/**
 * Area of a ring of longitude/latitude points on the sphere.
 */
public class AreaUtil {

    private static final double EARTH_RADIUS_M = 6378137.0;

    /**
     * Area in square metres, signed by the ring's orientation (the caller takes the absolute
     * value). Uses the spherical polygon formula sum((lon2 - lon1) * (2 + sin lat1 + sin lat2)).
     */
    public static double polygonArea(Coordinate[] coordinates) {
        double area = 0;
        int n = coordinates.length;
        if (n < 3) {
            return 0;
        }
        for (int i = 0; i < n; i++) {
            Coordinate p1 = coordinates[i];
            Coordinate p2 = coordinates[(i + 1) % n];
            area += Math.toRadians(p2.x - p1.x)
                    * (2 + Math.sin(Math.toRadians(p1.y)) + Math.sin(Math.toRadians(p2.y)));
        }
        return area * EARTH_RADIUS_M * EARTH_RADIUS_M / 2.0;
    }
}
