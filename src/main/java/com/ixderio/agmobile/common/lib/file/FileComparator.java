/*
 * Orders files with directories ahead of plain files, and sorts the rest by name, ignoring case.
 */
package com.ixderio.agmobile.common.lib.file;

import java.io.File;
import java.util.Comparator;

/**
 * 文件比较类
 */
public class FileComparator implements Comparator<File> {

    @Override
    public int compare(File file1, File file2) {
        // Returns 0 when both arguments are the same object; entries that are neither directory
        // nor file, such as missing paths, fall through to name order.
        if (file1 == file2) {
            return 0;
        } else if (file1.isDirectory() && file2.isFile()) { //文件夹在前
            return -1;
        } else if (file1.isFile() && file2.isDirectory()) { //文件在后
            return 1;
        } else { //文件名排序
            return file1.getName().compareToIgnoreCase(file2.getName());
        }
    }

}
