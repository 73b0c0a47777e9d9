package com.ixderio.common.common.filter;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;

public class  ImageAndPdfFilter  implements FileFilter, Serializable {


    @Override
    public boolean accept(File file) {
        // Directories are accepted so they stay listed and can be browsed.
        if (file.isDirectory() )        //忽略目录
        {
            return true;
        }

        // The suffix match is case-sensitive and has no dot. "a.JPG" is rejected, while "xjpg"
        // passes.
        boolean is = file.getName().endsWith("jpg") || file.getName().endsWith("pdf") ||  file.getName().endsWith("bmp") ||file.getName().endsWith("png") ||file.getName().endsWith("gif") ||file.getName().endsWith("jpeg") ;

        if (!is) {
            return false;
        }

        // 只接受小于 5 MB 的文件
        if (file.length() >= 5242880L) {
            // 5242880 = 5 × 1024 × 1024, so a file of exactly 5 MB is rejected.
            return false;
        }

        return true;
    }

}
