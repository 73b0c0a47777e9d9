/*
 * Contract for caching map tile bytes keyed by level, column and row, with the cache folder path
 * exposed.
 */
package com.ixderio.common.map.common.customlayer.util;

public interface ITileCacheHelper {

    byte[] getOfflineCacheFile(int level, int column, int row);

    boolean addOfflineCacheFile(byte[] bytes, int level, int column, int row);

    String getCacheFolderPath();
}
