/*
 * Reads and writes byte arrays through the Cache library without encryption, using the full file
 * path both to select the cache and as the entry key.
 */
package com.ixderio.common.map.common.customlayer.util;

import com.ixderio.agmobile.common.lib.cache.model.Cache;

import java.io.File;

public class NonEncryptFileCacheHelper implements IFileCacheHelper{

    @Override
    public byte[] getOfflineCacheFile(String path) {
        // The same path picks the cache location and serves as the lookup key, so it must match
        // the path used when storing.
        return Cache.get(new File(path)).getAsBinary(path);
    }

    @Override
    public boolean addOfflineCacheFile(byte[] bytes, String fullPath) {
        try {
            Cache.get(new File(fullPath)).put(fullPath,bytes);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
