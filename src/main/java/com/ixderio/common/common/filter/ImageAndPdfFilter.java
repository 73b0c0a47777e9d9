package com.ixderio.common.common.filter;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.Locale;

public class  ImageAndPdfFilter  implements FileFilter, Serializable {


    @Override
    public boolean accept(File file) {
        // Directories are accepted so they stay listed and can be browsed.
        if (file.isDirectory() )        //忽略目录
        {
            return true;
        }

        // The suffix match ignores case and requires the dot. "a.JPG" is accepted, while "xjpg"
        // is rejected.
        String name = file.getName().toLowerCase(Locale.ROOT);
        boolean isAcceptedType = name.endsWith(".jpg") || name.endsWith(".pdf") ||  name.endsWith(".bmp") ||name.endsWith(".png") ||name.endsWith(".gif") ||name.endsWith(".jpeg") ;

        if (!isAcceptedType) {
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
