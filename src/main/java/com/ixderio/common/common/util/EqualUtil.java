package com.ixderio.common.common.util;

/**
 * Compares map points written as "x,y" (the web map's "lng,lat").
 */
public class EqualUtil {

    /**
     * Points closer than this, in degrees, on both axes count as the same point; the web map and
     * the stored coordinates may carry different numbers of decimals.
     */
    private static final double TOLERANCE = 1e-7;

    /**
     * True when both strings hold the same point. A string that is not a point equals only the
     * same string.
     */
    public static boolean pointEqual(String point1, String point2) {
        if (point1 == null || point2 == null) {
            return point1 == point2;
        }
        double[] p1 = parse(point1);
        double[] p2 = parse(point2);
        if (p1 == null || p2 == null) {
            return point1.trim().equals(point2.trim());
        }
        return Math.abs(p1[0] - p2[0]) < TOLERANCE && Math.abs(p1[1] - p2[1]) < TOLERANCE;
    }

    private static double[] parse(String point) {
        String[] parts = point.trim().split("[,\\s]+");
        if (parts.length < 2) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
