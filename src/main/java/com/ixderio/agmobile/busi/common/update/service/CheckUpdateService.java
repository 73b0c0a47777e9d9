package com.ixderio.agmobile.busi.common.update.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.ixderio.agmobile.busi.common.update.dao.StatusBarDownLoader;
import com.ixderio.agmobile.busi.common.update.event.ApkInstallReceiver;
import com.ixderio.agmobile.busi.common.update.utils.UpdateState;

/**
 * Downloads a new APK on Wi-Fi without asking (extras "state", "url", "appname"). With
 * WIFI_AUTO_UPDATE_NOW the installer opens when the download ends; with WIFI_AUTO_UPDATE_NEXT the
 * finished download is offered at the next version check.
 */
public class CheckUpdateService extends Service {

    private static ApkInstallReceiver sInstallReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getStringExtra("url") != null) {
            if (UpdateState.WIFI_AUTO_UPDATE_NOW.equals(intent.getStringExtra("state"))) {
                if (sInstallReceiver == null) {
                    sInstallReceiver = new ApkInstallReceiver();
                    getApplicationContext().registerReceiver(sInstallReceiver,
                            new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                }
            }
            StatusBarDownLoader.download(getApplicationContext(), intent.getStringExtra("url"), null,
                    intent.getStringExtra("appname"));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
