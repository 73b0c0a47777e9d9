/*
 * Contract for reading and storing cached byte contents addressed by a string key or path.
 */
package com.ixderio.common.map.common.customlayer.util;

public interface IFileCacheHelper {

    byte[] getOfflineCacheFile(String key);

    boolean addOfflineCacheFile(byte[] bytes, String fullPath);
}
