/*
 * Shows toast messages from any thread by posting the work to the application's main handler. It
 * reuses one shared Toast, so a new message replaces the text of the current one instead of
 * stacking. init must be called with a context before any show call, because toast creation and
 * the resource-id overloads both read the stored context. Every overload ends in
 * show(CharSequence, int), after resolving a resource id or applying String.format.
 */
package com.ixderio.agmobile.house.offline.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixderio.common.common.BaseApplication;

/**
 * 功能：新吐丝工具类
 *
 */

public class NewToastUtil {
    /**
     * Shared by all overloads and null until init; the resource-id overloads call getResources on
     * it, so before init they throw NullPointerException in the caller's thread.
     */
    private static Context context;
    /**
     * Created on first display and reused afterwards; later calls only change its text, so it
     * keeps the duration passed when it was first created.
     */
    private static Toast toast;

    /**
     * 初始化上下文环境
     * @param context
     */
    public static void init(Context context) {
        NewToastUtil.context = context;
    }

    public static void show(final CharSequence text) {
        // Posts once, and the inner call posts again, so the toast appears two handler hops later;
        // empty text is dropped inside that inner call.
        BaseApplication.mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                NewToastUtil.show(text, Toast.LENGTH_SHORT);
            }
        });
    }
    public static void show(final CharSequence text, final int duration) {
        // Null or empty text returns silently, before anything is posted and without touching the
        // shared toast.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        BaseApplication.mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Read and assigned only inside the posted runnable, so the shared toast is
                // touched only on the handler's thread.
                if (toast == null) {
                    toast = Toast.makeText(context, text, duration);
                } else {
                    toast.setText(text);
                }
                toast.show();
            }
        });
    }

    public static void show(int resId) {
        show(context.getResources().getText(resId), Toast.LENGTH_SHORT);
    }

    public static void show(int resId, int duration) {
        show(context.getResources().getText(resId), duration);
    }

    /**
     * String.format throws IllegalFormatException when args do not fit the pattern, e.g. %d given
     * a String, and the exception reaches the caller.
     */
    public static void show(int resId, Object... args) {
        String text = context.getResources().getString(resId);
        String string = String.format(text, args);
        show(string, Toast.LENGTH_SHORT);
    }

    public static void show(String text, Object... args) {
        String string = String.format(text, args);
        show(string, Toast.LENGTH_SHORT);
    }

    public static void show(int resId, int duration, Object... args) {
        String text = context.getResources().getString(resId);
        String string = String.format(text, args);
        show(string, duration);
    }

    public static void show(String text, int duration, Object... args) {
        String string = String.format(text, args);
        show(string, duration);
    }
}
