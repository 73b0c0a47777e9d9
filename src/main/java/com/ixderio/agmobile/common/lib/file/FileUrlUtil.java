package com.ixderio.agmobile.common.lib.file;

import java.io.File;

/**
 * 文件路径拼接
 */
public class FileUrlUtil {

    private FileUrlUtil() {
    }

    /**
     * The path of fileName inside dir, with exactly one separator between them.
     */
    public static String buildURL(String fileName, String dir) {
        return new File(dir, fileName).getPath();
    }
}
