package com.ixderio.agmobile.bluetooth;

import android.support.annotation.Nullable;

import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;

/**
 * Logger封装类
 */
final class LogUtil {

    public static final String TAG = "AGMobile"; // 默认Tag

    /**
     * This class holds static methods only and is never instantiated.
     */
    private LogUtil(){}

    /**
     * 初始化。
     * @param isEnable 是否启用日志输出
     */
    public static void init(boolean isEnable) {
        // Logger.init still runs when output is disabled. LogLevel.NONE only suppresses output, so
        // calls through this class stay valid.
        if (!isEnable) {
            Logger.init().logLevel(LogLevel.NONE);
        } else {
            Logger.init();
        }

    }

    /**
     * 初始化。
     * @param isEnable 是否启用日志输出
     * @param tag 默认Tag
     */
    public static void init(boolean isEnable, @Nullable String tag) {
        // The tag given here becomes Logger's default for untagged calls. It is separate from TAG
        // in this class.
        if (!isEnable) {
            Logger.init(tag).logLevel(LogLevel.NONE);
        } else {
            Logger.init(tag);
        }

    }

    /**
     * Log verbose
     *
     * @param msg message to log
     */
    public static void v(String msg) {
        Logger.v(msg);
    }

    /**
     * Log verbose
     *
     * @param tag tag
     * @param msg message to log
     */
    public static void v(String tag, String msg) {
        // Logger.t sets the tag for the next call only. Later calls without t() fall back to the
        // default tag.
        Logger.t(tag).v(msg);
    }

    public static void v(Object object) {
        Logger.v(String.valueOf(object));
    }

    /**
     * Log debug
     *
     * @param msg message to log
     */
    public static void d(String msg) {
        Logger.d(msg);
    }

    /**
     * Log debug
     *
     * @param tag tag
     * @param msg message to log
     */
    public static void d(String tag, String msg) {
        Logger.t(tag).d(msg);
    }

    public static void d(Object object) {
        Logger.d(object);
    }

    /**
     * Log info
     */
    public static void i(Object object) {
        // The object must be non-null, because toString() is called here before anything reaches
        // Logger.
        Logger.i(object.toString(), TAG);
    }

    /**
     * Log info
     *
     * @param tag tag
     * @param msg message to log
     */
    public static void i(String tag, String msg) {
        Logger.t(tag).i(msg);
    }

    /**
     * Log warning
     *
     * @param msg message to log
     */
    public static void w(String msg) {
        Logger.w(msg);
    }

    /**
     * Log warning
     *
     * @param tag tag
     * @param msg message to log
     */
    public static void w(String tag, String msg) {
        Logger.t(tag).w(msg);
    }

    /**
     * Log error
     *
     * @param msg message to log
     */
    public static void e(String msg) {
        Logger.e(msg);
    }

    public static void e(Object object) {
        Logger.e(String.valueOf(object));
    }

    /**
     * Log error
     *
     * @param tag tag
     * @param msg message to log
     */
    public static void e(String tag, String msg) {
        Logger.t(tag).e(msg);
    }

    /**
     * Log json
     *
     * @param json message to log
     */

    public static void json(String json) {
        // Logger pretty-prints this string, so it should hold JSON text rather than an arbitrary
        // message.
        Logger.json(json);
    }

    /**
     * Log json
     *
     * @param tag  to identify
     * @param json message to log
     */
    public static void json(String tag, String json) {
        Logger.t(tag).json(json);
    }

    /**
     * Log xml
     *
     * @param xml message to log
     */
    public static void xml(String xml) {
        // The XML text is formatted by Logger before output, so pass markup rather than plain
        // text.
        Logger.xml(xml);
    }

    /**
     * Log xml
     *
     * @param tag tag
     * @param xml message to log
     */
    public static void xml(String tag, String xml) {
        Logger.t(tag).xml(xml);
    }
}
