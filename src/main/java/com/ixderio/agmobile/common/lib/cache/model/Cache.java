package com.ixderio.agmobile.common.lib.cache.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件缓存：one directory per cache, one file per key in it (named by the key's hash).
 */
public class Cache {

    private final File cacheDir;

    private Cache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * The cache kept in cacheDir; the directory is made on the first put.
     */
    public static Cache get(File cacheDir) {
        return new Cache(cacheDir);
    }

    private File entry(String key) {
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, byte[] value) throws IOException {
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new IOException("cannot create " + cacheDir);
        }
        try (OutputStream out = new FileOutputStream(entry(key))) {
            out.write(value);
        }
    }

    /**
     * The bytes stored under key, or null when there are none or they cannot be read.
     */
    public byte[] getAsBinary(String key) {
        File file = entry(key);
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }
}
