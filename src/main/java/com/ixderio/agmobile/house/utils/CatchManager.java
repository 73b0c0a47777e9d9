package com.ixderio.agmobile.house.utils;

import com.ixderio.common.common.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 数据缓存：keeps a Serializable value under a key across app restarts, one file per key in the
 * app's cache folder.
 */
public class CatchManager {

    private static File getCacheFile(String key) {
        File dir = new File(BaseApplication.getHouseApplicationContext().getCacheDir(), "catch");
        dir.mkdirs();
        return new File(dir, key);
    }

    public static void putData2Cache(String key, Object data) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getCacheFile(key)))) {
            out.writeObject(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The value last put under key, or null when there is none or it cannot be read.
     */
    public static Object getCatchData(String key) {
        File file = getCacheFile(key);
        if (!file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
