package com.ixderio.agmobile.common.lib.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作：删除、复制
 */
public class AMFileOpUtil {

    private AMFileOpUtil() {
    }

    /**
     * Deletes the file or directory at path with everything under it.
     */
    public static void deleteFile(String path) {
        if (path != null) {
            AMFileUtil.deleteFile(new File(path));
        }
    }

    /**
     * Copies a file, creating the target's directories and replacing a target file that is
     * there.
     */
    public static void copyFile(String from, String to) throws IOException {
        File target = new File(to);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
