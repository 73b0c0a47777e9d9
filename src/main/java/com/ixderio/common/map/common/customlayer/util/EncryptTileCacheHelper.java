package com.ixderio.common.map.common.customlayer.util;

import android.content.Context;

import java.io.File;

/**
 * Tile cache laid out as folder/level/column/row. folderName is a path of its own, or a name
 * under the app's files folder. Subclasses decide how the tile bytes are stored.
 */
public abstract class EncryptTileCacheHelper implements ITileCacheHelper {

    protected String mCacheFolderPath;

    public EncryptTileCacheHelper(Context context, String folderName) {
        File folder = new File(folderName);
        if (!folder.isAbsolute()) {
            folder = new File(context.getFilesDir(), folderName);
        }
        mCacheFolderPath = folder.getAbsolutePath();
    }

    protected String buildOffLineCachePath(int level, int column, int row) {
        return mCacheFolderPath + File.separator + level + File.separator + column + File.separator + row;
    }

    @Override
    public String getCacheFolderPath() {
        return mCacheFolderPath;
    }
}
