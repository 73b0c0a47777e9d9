/*
 * Thin static facade over the orhanobut Logger. init chooses whether output is shown, and each
 * level method forwards its message to the library. A method with a tag argument sends it through
 * Logger.t(tag) for that one call; the others use the default logger. The level set by init
 * applies only to calls made after it.
 */
package com.ixderio.agmobile.bluetooth;

import android.support.annotation.Nullable;

import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;

/**
 * 这是一个Logger 工具类
 * 该类会在开发测试环境把信息打印出来
 */
final class AppLogger {
    /**
     * Passed to Logger.i by i(Object) together with the message text. The tag-taking methods use
     * their own tag argument instead.
     */
    public static final String TAG = "AGMobile";

    /**
     * Logger的初始化函数，同时设置是否显示Logger.
     *
     * @param isShowLogger 显示或隐藏日志信息
     */
    public static void init(boolean isShowLogger) {
        // With isShowLogger false the level becomes LogLevel.NONE, so later calls through this
        // class print nothing. With true the library's default settings stay.
        if (!isShowLogger) {
            Logger.init().logLevel(LogLevel.NONE);  //隐藏日志，不带tag
        } else {
            Logger.init();
        }
    }

    /**
     * Logger的初始化函数，同时设置是否显示Logger.
     *
     * @param isShowLogger   显示或隐藏日志信息
     * @param customTitleStr 自定义的Title
     */
    public static void init(boolean isShowLogger, @Nullable String customTitleStr) {
        // Same switch as init(boolean), except that customTitleStr becomes the logger's tag. It is
        // marked Nullable and is handed to Logger.init unchanged.
        if (!isShowLogger) {
            Logger.init(customTitleStr).logLevel(LogLevel.NONE); //隐藏日志，带tag
        } else {
            Logger.init(customTitleStr);
        }
    }

    public static void v(String message) {
        Logger.v(message);
    }

    public static void v(String tag, String message) {
        Logger.t(tag).v(message);
    }

    public static void v(Object object) {
        Logger.v(String.valueOf(object));
    }

    public static void d(String message) {
        Logger.d(message);
    }

    public static void d(String tag, String message) {
        Logger.t(tag).d(message);
    }

    public static void d(Object object) {
        Logger.d(object);
    }


    public static void i(Object object) {
        // Uses toString, so a null object throws NullPointerException here. v(Object) and
        // e(Object) go through String.valueOf instead and log the text null.
        Logger.i(object.toString(), TAG);
    }

    public static void i(String tag, String message) {
        Logger.t(tag).i(message);
    }

    public static void w(String message) {
        Logger.w(message);
    }

    public static void w(String tag, String message) {
        Logger.t(tag).w(message);
    }

    public static void e(String message) {
        Logger.e(message);
    }

    public static void e(Object object) {
        Logger.e(String.valueOf(object));
    }

    public static void e(String tag, String message) {
        Logger.t(tag).e(message);
    }

    /* Formatted json logs with pretty printing
     */
    public static void json(String message) {
        Logger.json(message);
    }

    public static void json(String tag, String message) {
        Logger.t(tag).json(message);
    }

    public static void xml(String message) {
        Logger.xml(message);
    }

    public static void xml(String tag, String message) {
        Logger.t(tag).xml(message);
    }
}
