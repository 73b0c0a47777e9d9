package com.ixderio.agmobile.house.appStatus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixderio.agmobile.house.LaunchActivity;

/**
 * Tells a fresh start from a process the system killed and rebuilt. The launch screen sets
 * STATUS_NORMAL; a screen restored without it (the status is still STATUS_RECYCLE, and the
 * login and its settings are gone) starts the app again from the launch screen.
 */
public class AppStatusManager {

    private static AppStatusManager sInstance;

    private int appStatus = AppStatus.STATUS_RECYCLE;

    private AppStatusManager() {
    }

    public static synchronized AppStatusManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppStatusManager();
        }
        return sInstance;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    /**
     * Called in onCreate of the screens that need the login's state: after a restore it closes
     * the screen and opens the launch screen in a new task.
     */
    public void judgeAppStatus(Context context) {
        if (appStatus != AppStatus.STATUS_RECYCLE) {
            return;
        }
        Intent intent = new Intent(context, LaunchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
