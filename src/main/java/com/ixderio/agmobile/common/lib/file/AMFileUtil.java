/*
 * Static file helpers: a recursive delete that removes everything below a directory before the
 * directory itself, and a size lookup that hands off to FileUtils.getFileSize.
 */
package com.ixderio.agmobile.common.lib.file;

import java.io.File;

/**
 * 文件工具
 */
public class AMFileUtil {

    private AMFileUtil() {
    }

    /**
     * Deletes a file, or a directory with everything under it.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles gives null for a plain file, so a file skips the loop and is deleted directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Runs only after the children are gone, since a directory that still has entries cannot
        // be deleted.
        file.delete();
    }

    public static long getFileSize(File file) {
        return FileUtils.getFileSize(file);
    }
}
