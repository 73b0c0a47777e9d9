/*
 * Keeps the inherited tile path building but sends tile reads and writes through a plain file
 * helper, overriding the inherited storage methods.
 */
package com.ixderio.common.map.common.customlayer.util;

import android.content.Context;

public class NonEncryptTileCacheHelper extends EncryptTileCacheHelper {

    /**
     * Each instance owns its own helper, which holds no state of its own.
     */
    protected NonEncryptFileCacheHelper mNonEncryptTileCacheHelper = new NonEncryptFileCacheHelper();

    public NonEncryptTileCacheHelper(Context context, String folderName) {
        super(context, folderName);
    }

    @Override
    public byte[] getOfflineCacheFile(int level, int column, int row) {
        // The inherited builder turns level, column and row into one full path, so a read and a
        // write for the same tile meet at one entry.
        String path = buildOffLineCachePath(level, column, row);
        return mNonEncryptTileCacheHelper.getOfflineCacheFile(path);
    }

    @Override
    public boolean addOfflineCacheFile(byte[] bytes, int level, int column, int row) {
        String path = buildOffLineCachePath(level, column, row);
        // Failures come back as false from the helper rather than as exceptions.
        return mNonEncryptTileCacheHelper.addOfflineCacheFile(bytes, path);
    }
}
