/*
 * Extracts a zip archive with zip4j into unZipPath, reading entry names as UTF-8. Archives that
 * fail zip4j's validity check are rejected with a ZipException.
 */
package com.ixderio.agmobile.house.utils;

import java.io.File;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class ZipUtils {

    public static void unZip(String path, String unZipPath, String password) throws ZipException {

        ZipFile zipFile = new ZipFile(path);
        zipFile.setFileNameCharset("UTF-8");
        if (!zipFile.isValidZipFile()) {
            throw new ZipException("压缩文件不合法，可能已经损坏！");
        }
        File file = new File(unZipPath);
        if (file.isDirectory() && !file.exists()) {
            file.mkdirs();
        }
        if (zipFile.isEncrypted()) {
            // The password is read only for encrypted archives; in that case a null password
            // throws NullPointerException.
            zipFile.setPassword(password.toCharArray());
        }
        zipFile.extractAll(unZipPath);
    }
}
