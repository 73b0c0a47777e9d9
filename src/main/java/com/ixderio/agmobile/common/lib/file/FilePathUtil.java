/*
 * Builds the app's cache directory paths under the external storage root plus
 * FilePathConstant.DEFAULT_PATH. Each getter passes its subpath to dir, which joins it to that
 * root, creates the directory and any missing parents when absent, and returns the absolute path.
 */
package com.ixderio.agmobile.common.lib.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 应用的文件目录，都在 SD 卡的 FilePathConstant.DEFAULT_PATH 下。Each getter creates its directory.
 */
public class FilePathUtil {

    private static final String AUTH_PATH = "/AUTH";

    private final String rootPath;

    public FilePathUtil(Context context) {
        // The root is computed once per instance, and child paths are appended to it as plain
        // text.
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + FilePathConstant.DEFAULT_PATH;
    }

    /**
     * 图片缓存目录
     */
    public String getImageCachePath() {
        return dir(FilePathConstant.DEFAULT_PHOTO_PATH);
    }

    /**
     * 缩略图缓存目录
     */
    public String getImageThumbCachePath() {
        return dir(FilePathConstant.DEFAULT_THUMBNAIL_PATH);
    }

    /**
     * 授权文件目录
     */
    public String getAuthCachePath() {
        return dir(AUTH_PATH);
    }

    private String dir(String child) {
        // child is joined by string concatenation, so it must begin with a separator, as AUTH_PATH
        // does.
        File dir = new File(rootPath + child);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
