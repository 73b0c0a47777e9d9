/*
 * Turns the back key into a two-press exit: the first press shows a toast and sets a flag that a
 * main-thread handler clears after 2000 ms, and a second press while the flag is set runs the exit
 * action. The activity passes its key codes to onKeyDown and can return its result.
 */
package com.ixderio.agmobile.common.lib.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.ixderio.agmobile.common.lib.toast.ToastUtil;

/**
 *  用户按返回键退出界面
 */
public class DoubleClickExitHelper {

    private final Activity activity;
    private Handler handler;
    private boolean exitPending;
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            exitPending = false;
        }
    };
    private Runnable exitBehavior;

    public DoubleClickExitHelper(Activity activity) {
        this.activity = activity;
        handler = new Handler(Looper.getMainLooper());
    }

    public boolean onKeyDown(int keyCode) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // A second press cancels the pending reset so it cannot clear a later flag, then runs the
        // custom exit behavior if one was set, otherwise finishes the activity.
        if (exitPending) {
            handler.removeCallbacks(resetRunnable);
            exitPending = false;

            if (exitBehavior == null) {
                activity.finish();
            } else {
                exitBehavior.run();
            }
        } else {
            exitPending = true;
            ToastUtil.shortToast(activity.getApplicationContext(),"再次点击退出应用");
            handler.postDelayed(resetRunnable, 2000);
        }
        // Back presses are always reported as handled, whether this press armed the flag or
        // exited.
        return true;
    }

    public void setExitBehavior(Runnable exitBehavior) {
        this.exitBehavior = exitBehavior;
    }
}
