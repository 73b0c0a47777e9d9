/*
 * Downloads offline base-map data for one area task at a time, each task as two files fetched in
 * turn with EasyHttp: a vector file, then an image file, each into its own fixed directory. A
 * bound client gets the service through Binder and hands over the task list with setTaskDownloads,
 * which prepares one notification builder per task id. A download then starts from startDownload,
 * called directly or through a broadcast carrying a list position, and a broadcast without a
 * position cancels. A shared progress callback updates the foreground notification and the task,
 * then chains the second file. Every success, failure or cancel ends in stopDownload, which
 * records a per-area flag in shared preferences, sends a callback broadcast and disposes the
 * running request.
 */
package com.ixderio.agmobile.house.task.view;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.ixderio.agmobile.common.lib.file.AMFileOpUtil;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.task.model.DownloadTask;
import com.ixderio.agmobile.house.task.util.BaseMapDownloadManager;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.dict.AgDictRepository;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskDownloadService extends Service {

    /**
     * Set true when a file starts and false in clearDownload. While false, update and onError
     * return early, so callbacks arriving after a stop leave the notification alone. It is
     * separate from the isDownloading() method, which checks the list instead.
     */
    private boolean isDownloading = false;

    /**
     * Holds the last notification built from a builder. It is rebuilt after every builder change
     * because a built Notification does not follow later builder edits.
     */
    private Notification mNotification;

    private static final String CHANNEL_ID = "BaseMapDownload";

    /**
     * Keys a boolean by area code: true once both files finish, false after a failure or cancel.
     */
    SharedPreferencesUtil sharedPreferencesUtil;

    private NotificationManager mNotificationManager;

    private TaskDownloadReceiver mTaskDownloadReceiver;
    //任务列表
    private List<DownloadTask> mTaskLsit = new ArrayList<>();
    //对应的通知列表
    private Map<String, NotificationCompat.Builder> mNotificationLsit = new HashMap<>();
    //当前需要下载的列表
    private List<DownloadTask> currentDownloadingList = new ArrayList<>();

    /**
     * Starts as an empty CompositeDisposable, then is replaced by each file request's disposable.
     * clearDownload and onDestroy dispose whichever request is current.
     */
    private Disposable mDisposable;

    /**
     * Turns an area code into the town label used in notification text and in the file names that
     * get deleted.
     */
    private AgDictRepository dictRepository;

    @Override
    public void onCreate() {
        super.onCreate();
        // Gives onDestroy and clearDownload something to dispose even if no download ever ran.
        mDisposable = new CompositeDisposable();
        sharedPreferencesUtil = new SharedPreferencesUtil(getApplication());
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, and builders there need the channel before
        // they post.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "底图下载", NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);
        }
        //注册启动下载的广播
        mTaskDownloadReceiver = new TaskDownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("house.startdownload");
        filter.addAction("house.canceldownload");
        // Only the app's own broadcasts: not exported from API 33, before that only from holders
        // of the app's signature-level permission.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mTaskDownloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mTaskDownloadReceiver, filter, TaskConstant.PERMISSION_DOWNLOAD, null);
        }
        dictRepository = new AgDictRepository();
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Each bind returns a new Binder, and the client calls getService on it to reach this
        // instance.
        return new Binder();
    }

    public class Binder extends android.os.Binder {
        public TaskDownloadService getService() {
            return TaskDownloadService.this;
        }
    }

    /**
     * 预先创建对应的通知列表，以便后续修改
     *
     * @param list
     */
    public void bindData(List<DownloadTask> list) {
        // One builder per task id, so a later list with the same id replaces the earlier builder.
        // Each save name needs a dot: the text shows the part before the last dot, so
        // "a.b.mbtiles" gives "a.b". The progress bar stays indeterminate until the first update.
        for (DownloadTask task : list) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                    .setContentTitle(getApplicationName())
                    .setWhen(System.currentTimeMillis())
                    .setContentText("正在下载" + task.getSaveName().substring(0, task.getSaveName().lastIndexOf(".")))   //设置显示通知时的内容
                    .setProgress(100, 0, true)
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_house_launcher);
            mNotificationLsit.put(task.getTaskId(), builder);
        }
    }

    /**
     * 设置要下载的列表数据，并作通知的预备，一次只能下载一个
     *
     * @param list
     */
    public void setTaskDownloads(List<DownloadTask> list) {
        // Keeps the caller's list itself, so tasks the caller holds see the state changes.
        // Builders from earlier lists stay in the map.
        this.mTaskLsit = list;
        bindData(mTaskLsit);
    }

    /**
     * 开始下载任务
     */
    public void startDownload(int position) {
        if (mTaskLsit.size() == 0)
            return;
        if (position < 0 || position >= mTaskLsit.size())
            return;
        // Only one task at a time. When this check passes the current list is empty, so the id
        // computed below is always 1, which is why stopDownload cancels id 1.
        if (isDownloading()) {
            ToastUtil.shortToast(getApplicationContext(), "有任务正在下载，请稍后再试");
            return;
        }
        DownloadTask downloadTask = mTaskLsit.get(position);
        //设置该任务处于下载状态
        downloadTask.setDownloading(true);
        if (currentDownloadingList.contains(downloadTask)) {
            return;
        }
        BaseMapDownloadManager.getInstance(getApplication()).setDownloading(true);
        currentDownloadingList.add(downloadTask);
        final int notifycationId = currentDownloadingList.indexOf(downloadTask) + 1;
        final NotificationCompat.Builder mBuilder = mNotificationLsit.get(downloadTask.getTaskId());
        mNotification = mBuilder.build();
        // Makes the notification impossible to swipe away while the foreground download runs.
        mNotification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        startForeground(notifycationId, mNotification);
        final String taskName = dictRepository.getTownLabelByValue(downloadTask.getAreaCode());//获取当前城区的名字
        // One-element arrays let the anonymous callback change the counters, because captured
        // locals must be effectively final.
        final int[] total = {2};//总共要下载两个文件，影像和矢量，所以为2
        final int[] current = {1};//记录当前正在下载第几个文件
        // A download stopped in the image file left the task on it; every start begins with the
        // vector file.
        downloadTask.setSavePath(TaskConstant.VEC_PATH);
        // Swaps the word in both the name and the URL. A name already holding the vector word
        // stays unchanged.
        downloadTask.setSaveName(downloadTask.getSaveName().replace("影像", "矢量"));
        downloadTask.setTaskUrl(downloadTask.getTaskUrl().replace("影像", "矢量"));

        // The same callback object serves both files, because onComplete passes itself to the
        // second download. That lets the counters, builder and notification id carry over.
        download(downloadTask, new DownloadProgressCallBack<String>() {

            @Override
            public void onStart() {
                isDownloading = true;
                //更新下载提示文字
                downloadTask.setDownloadHint("正在下载" + taskName + "(" + current[0] + "/" + total[0] + ")");
                mBuilder.setContentText(downloadTask.getDownloadHint());
                mNotification = mBuilder.build();
                mNotificationManager.notify(notifycationId, mNotification);
                //设置下载状态
                downloadTask.setDownloadState(DownloadTask.DOWNLOAD_STATE.DOWNLOADING);
            }

            @Override
            public void onError(ApiException e) {
                e.printStackTrace();
                // An error after a stop has already reset everything, so it is ignored.
                if (isDownloading) {
                    downloadTask.setDownloadHint("下载失败");
                } else {
                    return;
                }
                mBuilder.setContentText(downloadTask.getDownloadHint());
                mNotification = mBuilder.build();
                mNotificationManager.notify(notifycationId, mNotification);
                downloadTask.setDownloadState(DownloadTask.DOWNLOAD_STATE.ERROR);
                downloadTask.setDownloading(false);
                //删除可能已经下载了的文件
                AMFileOpUtil.deleteFile(TaskConstant.IMG_PATH + "/影像_"+ taskName+"_" +downloadTask.getAreaCode()+".mbtiles");
                AMFileOpUtil.deleteFile(TaskConstant.VEC_PATH + "/矢量_"+ taskName+"_" +downloadTask.getAreaCode()+".mbtiles");
                sharedPreferencesUtil.setBoolean(downloadTask.getAreaCode(), false);
                // The task leaves the list before stopDownload. stopDownload gets id 1, not -1, so
                // it skips its cancel-all branch.
                currentDownloadingList.remove(downloadTask);
                stopDownload(notifycationId);
            }

            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                //如果已经停止下载了，就不再更新通知栏了
                if (!isDownloading) {
                    return;
                }
                // An unknown or zero contentLength gives 0. For example, 512 of 2048 bytes gives
                // 25.
                int progress = contentLength > 0 ? (int) (bytesRead * 100 / contentLength) : 0;
                mBuilder.setProgress(100, progress, false);
                mNotification = mBuilder.build();
                mNotificationManager.notify(notifycationId, mNotification);
                // The task keeps the value plus one. A notification at 25 leaves the task at 26,
                // so the task ranges 1 to 101.
                downloadTask.setProgress(progress + 1);
            }

            @Override
            @SuppressLint("CheckResult")
            public void onComplete(String path) {
                //对下载完的文件做长度的基本检查，如果文件太小，则视为下载失败
                if (new File(path).length() < 100){
                    AMFileOpUtil.deleteFile(TaskConstant.IMG_PATH + "/影像_" + taskName+"_" +downloadTask.getAreaCode()+".mbtiles");
                    AMFileOpUtil.deleteFile(TaskConstant.VEC_PATH + "/矢量_" + taskName+"_" +downloadTask.getAreaCode()+".mbtiles");
                    AMFileOpUtil.deleteFile(path);
                    downloadTask.setDownloadHint("下载失败,文件错误");
                    mBuilder.setContentText(downloadTask.getDownloadHint());
                    mNotification = mBuilder.build();
                    mNotificationManager.notify(notifycationId, mNotification);
                    downloadTask.setDownloadState(DownloadTask.DOWNLOAD_STATE.ERROR);
                    downloadTask.setDownloading(false);
                    currentDownloadingList.remove(downloadTask);
                    stopDownload(notifycationId);
                    return;
                }
                //如果要下载的文件个数还没全部下载完，继续下载影像文件
                if (current[0] != total[0]) {
                    current[0]++;
                    downloadTask.setDownloadHint("正在下载(" + current[0] + "/" + total[0] + ")");
                    downloadTask.setProgress(0);//重置进度条
                    mBuilder.setContentText(downloadTask.getDownloadHint());
                    mBuilder.setProgress(100, 0, false);
                    mNotification = mBuilder.build();
                    mNotificationManager.notify(notifycationId, mNotification);
                    downloadTask.setSavePath(TaskConstant.IMG_PATH);
                    downloadTask.setSaveName(downloadTask.getSaveName().replace("矢量", "影像"));
                    downloadTask.setTaskUrl(downloadTask.getTaskUrl().replace("矢量","影像"));
                    // Returns right after chaining, so stopDownload runs only after the second
                    // file or on failure.
                    download(downloadTask, this);
                    return;
                }
                downloadTask.setDownloadHint("下载完成");
                // Marks the area as fully downloaded, for code that reads the flag by area code.
                sharedPreferencesUtil.setBoolean(downloadTask.getAreaCode(), true);

                mBuilder.setContentText(downloadTask.getDownloadHint());
                mNotification = mBuilder.build();
                mNotificationManager.notify(notifycationId, mNotification);
                downloadTask.setDownloadState(DownloadTask.DOWNLOAD_STATE.COMPLETE);
                downloadTask.setDownloading(false);
                currentDownloadingList.remove(downloadTask);
                sharedPreferencesUtil.setBoolean(downloadTask.getAreaCode(), true);

                stopDownload(notifycationId);
            }
        });
    }

    /**
     * 取消下载 notifycationId = -1表示取消所有
     *
     * @param notifycationId
     */
    private void stopDownload(int notifycationId) {
        // Runs after every outcome. It drops foreground state and removes the notification, which
        // startDownload always posts as id 1.
        BaseMapDownloadManager.getInstance(getApplication()).setDownloading(false);
        stopForeground(true);
        mNotificationManager.cancel(1);
        // -1 comes from the cancel broadcast. The single active task goes back to READY, its
        // partial files are deleted, its flag is cleared and the list is emptied.
        if (notifycationId == -1 && !currentDownloadingList.isEmpty()) {
            DownloadTask downloadTask = currentDownloadingList.get(0);
            downloadTask.setDownloadState(DownloadTask.DOWNLOAD_STATE.READY);
            downloadTask.setDownloading(false);
            mNotification = null;
            String taskName = dictRepository.getTownLabelByValue(downloadTask.getAreaCode());//获取当前城区的名字
            AMFileOpUtil.deleteFile(TaskConstant.IMG_PATH + "/影像_" + taskName+"_" +downloadTask.getAreaCode()+".mbtiles");
            AMFileOpUtil.deleteFile(TaskConstant.VEC_PATH + "/矢量_" + taskName+"_" +downloadTask.getAreaCode()+".mbtiles");
            sharedPreferencesUtil.setBoolean(downloadTask.getAreaCode(), false);
            currentDownloadingList.clear();
        }
        // Listeners learn only that a download stopped. The broadcast has no extras, so they must
        // read the outcome from the tasks or the preferences.
        sendDownloadCallbackBroadCast();
        // Clearing the flag makes late callbacks of the disposed request return early.
        clearDownload();
    }

    /**
     * Busy exactly while a task is in currentDownloadingList. That list is emptied on completion,
     * failure or cancel.
     */
    public boolean isDownloading() {
        return currentDownloadingList.size() == 0 ? false : true;
    }

    private void download(DownloadTask downloadTask, DownloadProgressCallBack callBack) {
        String url = downloadTask.getTaskUrl(); //路径
        String savePath = downloadTask.getSavePath();
        String savename = downloadTask.getSaveName();               //文件名
        // mkdirs creates any missing parent directories before the library writes the file.
        if (!new File(savePath).exists()) {
            new File(savePath).mkdirs();
        }
        // Each new request replaces the stored disposable, so a cancel disposes only the file in
        // flight.
        mDisposable = EasyHttp.downLoad(url)
                .saveName(savename)
                .savePath(savePath)
                .execute(callBack);
    }


    /**
     * The app's label, used as the title of every task notification.
     */
    private String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    protected void sendDownloadCallbackBroadCast() {
        Intent intent = new Intent();
        intent.setAction("house.download.callback");
        sendBroadcast(intent);
    }

    protected void clearDownload() {
        isDownloading = false;
        mDisposable.dispose();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mDisposable.dispose();
    }

    @Override
    @SuppressLint("CheckResult")
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is ignored, and downloads begin only through the binder or the broadcast.
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }


    /**
     * The action is not checked. The position extra alone decides between starting and cancelling.
     */
    private class TaskDownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to -1, which cancels the running download.
            int position = intent.getIntExtra("position", -1);
            if (position == -1) {
                stopDownload(-1);
                return;
            }
            startDownload(position);
        }
    }
}
