/*
 * Callbacks for a drag: its start point, each step, and the release.
 */
package com.ixderio.common.osm;

import org.osmdroid.util.GeoPoint;

public interface OnDragListener {
    void onDragStart(GeoPoint downPoint);
    void onDragMove(GeoPoint downPoint, GeoPoint newPoint);
    void onDragEnd(GeoPoint downPoint);

}
