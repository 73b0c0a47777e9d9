/*
 * Turns an image URL into a local file path. A URL starting with "http" is downloaded once into a
 * fixed folder on external storage, and later calls return the cached path; any other value is
 * returned unchanged.
 */
package com.ixderio.agmobile.house.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ImageUtil {

    public static String getFile(String url, String name) {

        if (url.startsWith("http")) {
            String dirFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/江苏房屋普查/";

            File file = new File(dirFilePath);
            boolean bool = true;
            // mkdir creates only this last folder level, not missing parents; if the folder cannot
            // be made the method returns null.
            if (!file.exists()) {
                bool = file.mkdir();
            }

            if (!bool) {
                file = null;
                return null;
            }

            // With no name, the file takes the URL's last path segment, so ".../img/a.png" gives
            // "a.png". A given name gets ".jpg" appended, so "house1" becomes "house1.jpg".
            if (name == null) {
                name = url.substring(url.lastIndexOf('/') + 1);
            } else {
                name += ".jpg";
            }
            File saveFile = new File(file, name);

            // Already downloaded: reuse the local file
            if (saveFile.exists()) {
                return saveFile.getPath();
            }

            // On a download error the partial file is removed and null is returned.
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                inputStream = new URL(url).openStream();
                outputStream = new FileOutputStream(saveFile);
                byte[] buffer = new byte[8 * 1024];
                int byteCount;
                // Copies in 8 KiB chunks until read returns -1 at end of stream. The finally block
                // closes both streams on success and on the error path alike.
                while ((byteCount = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    outputStream.write(buffer, 0, byteCount);
                }
            } catch (Exception e) {
                e.printStackTrace();
                saveFile.delete();
                return null;
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return saveFile.getPath();
        } else {
            // Values not starting with "http", such as local paths, come back as given.
            return url;
        }
    }


}
