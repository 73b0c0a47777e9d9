package com.ixderio.common.common.util.amlog.util;

import java.io.File;

public class FileUtil {

    /**
     * Deletes a folder with everything in it (or a single file).
     */
    public static void deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        dir.delete();
    }
}
