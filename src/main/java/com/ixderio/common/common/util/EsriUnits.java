package com.ixderio.common.common.util;

/**
 * Length and area units as factors of the metre and the square metre.
 */
public class EsriUnits {
    public static final double esriMeters = 1.0;
    public static final double esriSquareMeters = 1.0;
}
