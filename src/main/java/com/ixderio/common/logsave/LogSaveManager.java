package com.ixderio.common.logsave;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the app's own log on the device: each saveLog call appends one timestamped line to a file
 * per day ("yyyy-MM-dd.log"). Until setCacheFile names a folder, lines go to the app's files
 * folder "log".
 */
public class LogSaveManager {

    private static final String TAG = "LogSaveManager";

    private static LogSaveManager sInstance;

    private final Context mContext;
    private File mCacheDir;
    private boolean mCleanCache;

    private LogSaveManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized LogSaveManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LogSaveManager(context);
        }
        return sInstance;
    }

    /**
     * Whether start() empties the log folder first.
     */
    public LogSaveManager setCleanCache(boolean cleanCache) {
        mCleanCache = cleanCache;
        return this;
    }

    public LogSaveManager setCacheFile(File cacheDir) {
        mCacheDir = cacheDir;
        return this;
    }

    /**
     * Prepares the log folder, emptying it when setCleanCache(true) was called.
     */
    public synchronized void start() {
        File dir = getDir();
        if (mCleanCache) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
        dir.mkdirs();
    }

    public void saveLog(String message) {
        saveLog(TAG, message);
    }

    public synchronized void saveLog(String tag, String message) {
        Date now = new Date();
        File dir = getDir();
        dir.mkdirs();
        File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now) + ".log");
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(now);
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(time + " " + tag + ": " + message + "\n");
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
        }
    }

    private File getDir() {
        return mCacheDir != null ? mCacheDir : new File(mContext.getFilesDir(), "log");
    }
}
