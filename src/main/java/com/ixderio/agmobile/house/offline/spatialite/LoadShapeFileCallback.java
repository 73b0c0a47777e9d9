/*
 * Callback that reports a shapefile load's progress, failure or completion.
 */
package com.ixderio.agmobile.house.offline.spatialite;

public interface LoadShapeFileCallback {

    void onError(Throwable e);

    void onUpdate(int progress, int total);

    void onCompelte();
}
