/*
 * Lets map points, lines and polygons carry a settable string object id.
 */
package com.ixderio.common.osm;

public interface IAGGeometry {
    String getObjectId();
    void setObjectId(String objectId);
}
