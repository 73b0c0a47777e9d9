/*
 * Runs base map file downloads, each with its own system notification. bindData must be called
 * first: it registers each DownloadTask by id together with a notification builder.
 * startDownload(taskId) then gives the download a notification id, makes sure the save directory
 * exists and shows the notification. It then starts an EasyHttp download that updates the
 * notification and the task's progress, and passes each event on to the task's own callback.
 * downloadingTasks holds a task from its start until it completes or fails, while the downloading
 * flag changes only through setDownloading.
 */
package com.ixderio.agmobile.house.task.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.task.model.DownloadTask;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 我的下载管理器
 *
 */

public class TaskDownloadManager {

    /**
     * Created lazily without synchronization. It uses the application context, so it outlives any
     * activity.
     */
    private static TaskDownloadManager instance;
    private Context mContext;
    private Notification notification;
    private NotificationManager notificationManager;
    private boolean downloading;
    /**
     * Bound tasks keyed by task id. Rebinding an id replaces the earlier task.
     */
    private Map<String, DownloadTask> downloadTasksById;//下载任务列表
    /**
     * One builder per task id, mutated in place by that task's download callbacks.
     */
    private Map<String, NotificationCompat.Builder> notificationBuilders;
    private List<DownloadTask> downloadingTasks;//正在下载的任务
    /**
     * Running count of starts, used for notification ids and never reset.
     */
    private int notificationCount;

    public static TaskDownloadManager getInstance() {
        if (instance == null) {
            instance = new TaskDownloadManager();
        }
        return instance;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    private TaskDownloadManager() {
        downloadTasksById = new HashMap<>();
        notificationBuilders=new HashMap<>();
        downloadingTasks = new ArrayList<>();
        mContext = HouseApplication.getHouseApplicationContext();
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from API 26 on. Low importance keeps the frequent progress
        // updates silent.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("BaseMapDownload", "底图下载",
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }

    }

    /**
     * Must run before startDownload. The content text takes the save name up to its last dot, e.g.
     * "map01.tpk" shows "正在下载map01", so a save name without a dot throws. The bar starts as
     * indeterminate.
     */
    public void bindData(List<DownloadTask> tasks) {
        for (DownloadTask task :tasks) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, "BaseMapDownload")
                    .setChannelId("BaseMapDownload")
                    .setContentTitle(getApplicationName())
                    .setWhen(System.currentTimeMillis())
                    .setContentText("正在下载" + task.getSaveName().substring(0, task.getSaveName().lastIndexOf(".")))
                    .setProgress(100, 0, true)
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_house_launcher);
            downloadTasksById.put(task.getTaskId(),task);
            notificationBuilders.put(task.getTaskId(),builder);
        }
    }


    public void startDownload(String taskId) throws Exception {
        // Returns silently when no task has been bound.
        if (downloadTasksById.size() == 0) {
            return;
        }
        DownloadTask downloadTask = downloadTasksById.get(taskId);
        downloadingTasks.add(downloadTask);
        // The notification id is a 1-based running count of starts, e.g. the third start gets
        // id 3, so a running task never shares its id with a later one.
        int pid = ++notificationCount;//每个正在下载的任务分配一个通知id
        NotificationCompat.Builder builder = notificationBuilders.get(taskId);
        // The built notification goes into a shared field that each callback overwrites.
        notification = builder.build();
        final String url = downloadTask.getTaskUrl();//任务url
        String savePath = downloadTask.getSavePath();
        String saveName = downloadTask.getSaveName();
        DownloadProgressCallBack callBack = downloadTask.getDownloadProgressCallBack();
        File filePath = new File(savePath);
        if (!filePath.exists()) {
            // Creates the whole directory chain if it is missing.
            filePath.mkdirs();
        }
        notificationManager.notify(pid, notification);
        // Emits once on a new thread and is observed on the main thread, so downloadFile and the
        // EasyHttp call start from the main thread.
        Observable.just("")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> downloadFile(url, saveName, savePath, callBack, downloadTask, builder, pid, s));
    }

    /**
     * Wraps the task's own callback. Each event first updates notification pid through the task's
     * builder, then passes the event on.
     */
    private void downloadFile(String url, String saveName, String savePath, DownloadProgressCallBack callBack, DownloadTask downloadTask, NotificationCompat.Builder builder, int pid,String s) throws Exception {
              EasyHttp.downLoad(url)
                        .saveName(saveName)
                        .savePath(savePath)
                        .execute(new DownloadProgressCallBack<String>() {
                            @Override
                            public void onStart() {

                                callBack.onStart();
                            }

                            @Override
                            public void onError(ApiException e) {
                                //下载失败后从正在下载的任务中移除这个任务
                                downloadingTasks.remove(downloadTask);
                                // On failure only the text changes. The bar stays at its last
                                // value.
                                builder.setContentText("下载失败");
                                notification = builder.build();
                                notificationManager.notify(pid, notification);
                                callBack.onError(e);
                            }

                            @Override
                            public void update(long bytesRead, long contentLength, boolean done) {
                                // Whole-number percent with the multiplication done in long before
                                // dividing, e.g. 512 of 2048 bytes gives 25. An unknown or zero
                                // length gives 0, so there is no division by zero.
                                int pro = contentLength > 0 ? (int) ((100 * bytesRead) / contentLength) : 0;
                                builder.setProgress(100, pro, false);
                                // The task's progress is stored one above the notification value,
                                // e.g. 25 becomes 26.
                                downloadTask.setProgress(pro + 1);
                                notification = builder.build();
                                notificationManager.notify(pid, notification);
                                callBack.update(bytesRead, contentLength, done);
                            }

                            @SuppressLint("CheckResult")
                            @Override
                            public void onComplete(String path) {
                                //通知回调任务已下载完成
                               callBack.onComplete(path);
                                builder.setContentText("下载完成");
                                notification = builder.build();
                                notificationManager.notify(pid, notification);
                                //下载完成后从正在下载的任务中移除这个任务
                                downloadingTasks.remove(downloadTask);
                            }
                        });

    }


    // 已绑定的所有下载任务
    public List<DownloadTask> getmTaskLsit() {
        // Builds a new list on each call, in HashMap key order rather than the order the tasks
        // were bound.
        List<DownloadTask> mTaskList = new ArrayList<DownloadTask>();
        Iterator iterator=downloadTasksById.keySet().iterator();
        while (iterator.hasNext()){
            String taskId = (String) iterator.next();
            mTaskList.add(downloadTasksById.get(taskId));
        }
        return mTaskList;
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Reads the app label from PackageManager to use as each notification's title.
     */
    private String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = mContext.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName =
                (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }
}
