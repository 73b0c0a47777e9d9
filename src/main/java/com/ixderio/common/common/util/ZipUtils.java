package com.ixderio.common.common.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZipUtils {

    /**
     * Files below dirPath (in all subfolders) whose names end with suffix, ignoring case; as
     * absolute paths, or as bare file names when onlyName is true. A missing folder gives an empty
     * list.
     */
    public static List<String> searchFiles(String dirPath, String suffix, boolean onlyName) {
        List<String> result = new ArrayList<>();
        collect(new File(dirPath), suffix.toLowerCase(), onlyName, result);
        return result;
    }

    private static void collect(File dir, String suffix, boolean onlyName, List<String> result) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, suffix, onlyName, result);
            } else if (file.getName().toLowerCase().endsWith(suffix)) {
                result.add(onlyName ? file.getName() : file.getAbsolutePath());
            }
        }
    }
}
