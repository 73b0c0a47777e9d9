package com.ixderio.common.map.common.customlayer.util;

import android.content.Context;

import java.io.File;

/**
 * Where the tiles of one layer are kept: one file per tile at folder/level/column/row. The folder
 * is folderName itself when that is an absolute path, else folderName in the app's files folder.
 * Subclasses decide how tile bytes are read and written.
 */
public abstract class EncryptTileCacheHelper implements ITileCacheHelper {

    private final String mCacheFolderPath;

    public EncryptTileCacheHelper(Context context, String folderName) {
        File folder = new File(folderName);
        if (!folder.isAbsolute()) {
            folder = new File(context.getFilesDir(), folderName);
        }
        mCacheFolderPath = folder.getAbsolutePath();
    }

    @Override
    public String getCacheFolderPath() {
        return mCacheFolderPath;
    }

    protected String buildOffLineCachePath(int level, int column, int row) {
        return mCacheFolderPath + File.separator + level + File.separator + column + File.separator + row;
    }
}
