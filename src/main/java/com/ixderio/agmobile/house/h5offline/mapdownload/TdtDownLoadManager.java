/*
 * An Android service that downloads the map tiles covering one task's area into per-task folders
 * for five tile layers, and reports progress through broadcasts and a foreground notification. A
 * start command comes by broadcast or from a bound client. It resolves the task's WKT area, either
 * directly or through a task-detail request, takes the area's bounding envelope, and waits for
 * TdtDownloadLayer to supply WMTS layer info. startTileDownload then counts the tiles, restores
 * saved progress and begins fetching. downloadNextTiles hands out increasing indexes and tops up
 * to five tiles in flight, and each finished tile updates the DownloadStateDao record and pulls
 * the next one. Completion, failure and stop all end in resetDownload, which clears the shared
 * state so another task can start.
 */
package com.ixderio.agmobile.house.h5offline.mapdownload;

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
import android.text.TextUtils;

import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.task.model.DownloadTask;
import com.ixderio.agmobile.house.task.model.MyTaskBean;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.source.DownloadRequest3;
import com.ixderio.agmobile.house.task.source.MyTaskRepository;
import com.ixderio.agmobile.house.uploadfacility.moudle.UrlBean;
import com.ixderio.agmobile.house.uploadfacility.source.DownloadTileRepository;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.common.util.JTSGeometryUtil;
import com.ixderio.common.map.common.customlayer.model.AGWMTSLayerInfo;
import com.ixderio.common.offline.model.DownloadStateBean;
import com.ixderio.common.offline.model.DownloadStateDao;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;

/**
 * 专门用于天地图下载的manager
 *
 */
public class TdtDownLoadManager extends Service{

    private String TAG = TdtDownLoadManager.class.getSimpleName();

    private NotificationManager notificationManager;
    /**
     * mBuilder and notification are reused by onProgress to update the same notification id 111
     * that showDownloadNotification puts in the foreground.
     */
    private NotificationCompat.Builder mBuilder;
    private Notification notification;

    /**
     * Static so isDownloading and getDownloadTaskName can read it without a service instance;
     * while it is non-null, isDownloading is true.
     */
    private static DownloadTask currentTask;//正在下载的任务

    private DownloadStateDao downloadStateDao;//保存下载状态的dao
    private Envelope extent;//加载的四至范围
    private DownloadRequest3 downloadRequest;//下载地图的图片
    private ExecutorService threadPool;
    /**
     * Keys are global tile indexes being fetched right now; their keys are written into indexStr
     * after every finished tile so a restart can fetch them again.
     */
    private HashMap<Integer, UrlBean> activeUrls = new HashMap<>();//正在下载的tile
    /**
     * Errors so far per tile index; an entry is removed when that tile succeeds.
     */
    private HashMap<Integer, Integer> retryCounts = new HashMap<>();//重试次数
    private int downloadedCount = 0;//已经加载的数量
    /**
     * Counts all five layers: the per-layer tile count times five.
     */
    private int totalTiles;//总共的切片数量
    /**
     * Highest index handed out so far; it starts at -1 so the first getIndex returns 0.
     */
    private int maxIndex = -1;
    private static boolean downloading = false;//判断是否加载中
    /**
     * Shared end-of-download handler, also passed to TdtDownloadLayer so capabilities errors end
     * here too; onComplete and onFail both drop the foreground notification and finish with
     * resetDownload.
     */
    DownloadMapCallBack callBack = new DownloadMapCallBack() {

        long lastProgressTime = 0;

        @Override
        public void onComplete() {
            // The task is marked and broadcast while currentTask is still set; resetDownload then
            // broadcasts it again with totals zeroed.
            if(currentTask != null){
                currentTask.setDownloading(false);
                currentTask.setDownloadState(DownloadTask.DOWNLOAD_STATE.COMPLETE);
                currentTask.setDownloadHint("下载完成");
                sendDownloadCallbackBroadCast();
            }

            TdtDownLoadManager.this.stopForeground(true);
            notificationManager.cancel(111);
            resetDownload(DownloadTask.DOWNLOAD_STATE.COMPLETE);
        }

        @Override
        public void onFail() {
            if(currentTask != null){
                currentTask.setDownloading(false);
                currentTask.setDownloadState(DownloadTask.DOWNLOAD_STATE.FAIL);
                currentTask.setDownloadHint("下载失败");
                sendDownloadCallbackBroadCast();
            }

            // The record is looked up before resetDownload, which nulls currentTaskName.
            DownloadStateBean downloadStateBean = downloadStateDao.queryByTaskName(currentTaskName);
            if (downloadStateBean == null) {
                downloadStateBean = new DownloadStateBean();
                downloadStateBean.setTaskName(currentTaskName);
            }
            // State 5 is one of the states startTileDownload resumes from, so the saved indexStr
            // is reused when the same task starts again.
            downloadStateBean.setDownloadState(5);
            downloadStateDao.save(downloadStateBean);

            TdtDownLoadManager.this.stopForeground(true);
            notificationManager.cancel(111);
            resetDownload(DownloadTask.DOWNLOAD_STATE.FAIL);
        }

        @Override
        public void onProgress(int progress) {
            //限制每隔1秒发个下载的进度回调
            if(System.currentTimeMillis() - lastProgressTime > 1000){
                if(currentTask != null) {
                    currentTask.setProgress(progress);
                    sendDownloadCallbackBroadCast();
                    lastProgressTime = System.currentTimeMillis();
                }

                // The notification bar shows the percent out of 100 under the same one-second
                // limit.
                mBuilder.setProgress(100,progress,false);
                notification = mBuilder.build();
                notificationManager.notify(111, notification);
            }
        }
    };
    /**
     * Also the folder name under each layer path and the key of the DownloadStateDao record.
     */
    private static String currentTaskName;//当前任务的名字
    private AGWMTSLayerInfo layerInfo;
    private DownloadTileRepository tileRepository;
    private CompositeDisposable mCompositeDisposable;

    /**
     * The WMTS service on the map server (HouseUrlManager.MAP_URL, from the server setting); with
     * that host it is the base URL TdtDownloadLayer fetches the capabilities from.
     */
    public static final String TDT_DOWNLOAD_URL = "wmts/img08";

    private DownloadCommandReceiver commandReceiver;//任务控制的广播

    //对应 Build.VERSION_CODES.TIRAMISU 与 Context.RECEIVER_NOT_EXPORTED
    private static final int SDK_TIRAMISU = 33;
    private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;

    @Override
    public void onCreate() {
        super.onCreate();
        downloadStateDao = new DownloadStateDao();
        // Five threads, shared with DownloadRequest3 and shut down in onDestroy.
        threadPool = Executors.newFixedThreadPool(5);
        downloadRequest = new DownloadRequest3(HouseUrlManager.getBaseUrl(), threadPool);
        mCompositeDisposable = new CompositeDisposable();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // On Android O and later the BaseMapDownload channel must exist before
        // showDownloadNotification builds a notification on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("BaseMapDownload", "底图下载", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        commandReceiver = new DownloadCommandReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("house.startdownload");
        intentFilter.addAction("house.canceldownload");
        if (Build.VERSION.SDK_INT >= SDK_TIRAMISU) {
            //只接收本应用发出的任务控制广播
            registerReceiver(commandReceiver, intentFilter, FLAG_RECEIVER_NOT_EXPORTED);
        } else {
            //更早的系统只能要求发送方持有本应用的签名级权限
            registerReceiver(commandReceiver, intentFilter, TaskConstant.PERMISSION_DOWNLOAD, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(commandReceiver);
        // Disposes every tile and task-detail subscription, then interrupts the pool's threads
        // with shutdownNow.
        mCompositeDisposable.clear();
        threadPool.shutdownNow();
    }

    public void startDownload(DownloadTask downloadTask) {
        // Entry point from the command receiver or a bound client; a null task is ignored, and a
        // second task is refused with a toast while isDownloading is true.
        if (downloadTask == null) {
            return;
        }

        if(TdtDownLoadManager.isDownloading()){
            ToastUtil.shortToast(getApplicationContext(), "有任务正在下载，请稍后再试");
            return;
        }

        currentTask = downloadTask;
        currentTask.setDownloadState(DownloadTask.DOWNLOAD_STATE.DOWNLOADING);
        sendDownloadCallbackBroadCast();

        // Casts the task bean to MyTaskBean; its name keys the saved state and the tile folders.
        currentTaskName = ((MyTaskBean) currentTask.getTaskBean()).getTaskName();
        showDownloadNotification("正在下载" + currentTaskName);

        // With no WKT on the task, the area comes from the coor field of a fetched TaskDetail; an
        // unsuccessful result or an error ends in callBack.onFail.
        if(TextUtils.isEmpty(downloadTask.getWkt())){
            mCompositeDisposable.add(new MyTaskRepository().getTaskDitale(currentTask.getTaskId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(apiResult -> {
                        if(apiResult != null && apiResult.isSuccess()){
                            TaskDetail taskDetail = (TaskDetail) apiResult.getData();
                            getTilesUrlEnvelope(taskDetail.getCoor());
                        }else{
                            callBack.onFail();
                        }
                    },throwable -> {
                        throwable.printStackTrace();
                        ToastUtil.shortToast(TdtDownLoadManager.this, "获取任务详情失败，请调整网络返回重试");
                        callBack.onFail();
                    }));
        }else{
            getTilesUrlEnvelope(downloadTask.getWkt());
        }
    }

    /**
     * 下载：获取切片网址范围以及URL
     * @param wkt
     */
    public void getTilesUrlEnvelope(String wkt){
        // Only the envelope of the geometry is kept, so tiles cover the rectangle around the area;
        // WKT that does not parse fails at once, and otherwise the download starts once
        // TdtDownloadLayer delivers the layer info.
        tileRepository = new DownloadTileRepository();
        Geometry geometry = JTSGeometryUtil.wktToGeometry(wkt);
        if(geometry != null) {
            extent = geometry.getEnvelopeInternal();
            new TdtDownloadLayer(TaskConstant.IMG_PATH, HouseUrlManager.MAP_URL + TdtDownLoadManager.TDT_DOWNLOAD_URL, new TdtDownloadLayer.OnCapabilitiesBeanReady() {
                @Override
                public void onCapabilitiesBeanReady(AGWMTSLayerInfo capabilitiesBean) {
                    layerInfo = capabilitiesBean;
                    startTileDownload(tileRepository, layerInfo, extent);
                }
            }, callBack);
        }else{
            callBack.onFail();
        }
    }

    /**
     * Maps a global index to a layer path and an index within that layer: with 100 tiles per layer
     * (totalTiles 500), index 230 gives layerIndex 2, so VEC_PATH, and realIndex 30. Indexes come
     * in five equal blocks: IMG_HD, CIA, VEC, CVA, then IMG. This needs totalTiles of at least 5,
     * which holds whenever startTileDownload has found it positive.
     */
    private UrlBean buildTileUrl(int index) {
        int layerIndex = index / (totalTiles / 5);
        String path;
        if (layerIndex == 0) {
            path = TaskConstant.IMG_HD_PATH;
        } else if (layerIndex == 1) {
            path = TaskConstant.CIA_PATH;
        } else if (layerIndex == 2) {
            path = TaskConstant.VEC_PATH;
        } else if (layerIndex == 3) {
            path = TaskConstant.CVA_PATH;
        } else {
            path = TaskConstant.IMG_PATH;
        }

        int realIndex = index % (totalTiles / 5);
        UrlBean tileUrl = tileRepository.getTileUrl(layerInfo, extent, path, realIndex);
        return tileUrl;
    }

    private void startTileDownload(DownloadTileRepository tileRepository, AGWMTSLayerInfo layerInfo, Envelope extent) {
        // The count is for one layer over the extent, and times five it gives one block per layer
        // path in buildTileUrl.
        totalTiles = tileRepository.getTileUrlsCount(layerInfo, extent) * 5;
        currentTask.setTotal(totalTiles);
        LogUtil.e(TAG, totalTiles + "");
        // No tiles in the extent counts as a failure.
        if (totalTiles <= 0) {
            callBack.onFail();
        } else {
            // A new record starts at count 0, while an existing one restores downloadedCount so
            // progress continues from the saved value.
            DownloadStateBean downloadStateBean = downloadStateDao.queryByTaskName(currentTaskName);
            if (downloadStateBean == null) {
                downloadStateBean = new DownloadStateBean();
                downloadStateBean.setTotalCount(totalTiles);
                downloadStateBean.setTaskName(currentTaskName);
                downloadStateDao.save(downloadStateBean);
            }
            downloadedCount = downloadStateBean.getDownloadCount();
            // Only records in state 1, 2 or 5 resume from indexStr; any other record just
            // continues from its saved count, and downloadNextTiles ends at once if that count
            // already reaches totalTiles.
            if (downloadStateBean.getDownloadState() == 2 || downloadStateBean.getDownloadState() == 1 || downloadStateBean.getDownloadState() == 5) {
                String indexStr = downloadStateBean.getIndexStr();
                if (indexStr != null) {
                    // indexStr lists the tiles that were in flight plus the last handed-out index.
                    // The in-flight tiles are fetched again; the last entry only raises maxIndex
                    // so new indexes continue after it. A repeated index is skipped, because
                    // maxIndex can also be listed as in flight.
                    String[] split = indexStr.split(",");
                    LogUtil.e(TAG, split.toString());
                    List<Integer> unDownlaod = new ArrayList<>();
                    for (int i = 0; i < split.length; i++) {
                        try {
                            int index = Integer.parseInt(split[i]);
                            maxIndex = Math.max(maxIndex, index);
                            if (i < split.length - 1 && !unDownlaod.contains(index)) {
                                unDownlaod.add(index);
                                UrlBean tileUrl = buildTileUrl(index);
                                activeUrls.put(index, tileUrl);
                                downloadTile(tileUrl, index);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Fills the free slots with new indexes after maxIndex.
            downloadNextTiles();
        }
    }

    /**
     * 下载下一个切片数据.
     * 如果正在加载item缺乏或结束没有继续下载的项目,则下载结束。
     */
    private void downloadNextTiles() {
        // Completion is decided by count, not by which indexes finished: once downloadedCount
        // reaches totalTiles, state 4 is saved and onComplete fires.
        if (downloadedCount >= totalTiles && !TextUtils.isEmpty(currentTaskName)) {
            DownloadStateBean downloadStateBean = downloadStateDao.queryByTaskName(currentTaskName);
            if (downloadStateBean == null) {
                downloadStateBean = new DownloadStateBean();
                downloadStateBean.setTaskName(currentTaskName);
            }
            downloadStateBean.setDownloadState(4);
            if (callBack != null) {
                callBack.onComplete();
            }
            downloadStateDao.save(downloadStateBean);
        } else {
            // Serializes index allocation and the slot check among callers of this method.
            synchronized (this) {
                if (activeUrls.size() < 5) {
                    int index = getIndex();
                    // Indexes at or past totalTiles are never fetched; the last tiles simply
                    // finish and the count check ends the run.
                    if (index < totalTiles) {
                        UrlBean tiles = buildTileUrl(index);
                        activeUrls.put(index, tiles);
                        downloadTile(tiles, index);
                        // Recurses until five tiles are in flight or indexes run out; each level
                        // re-runs the completion check first.
                        if (activeUrls.size() < 5) {
                            downloadNextTiles();
                        }
                    }
                }
            }
        }
    }

    private int getIndex() {
        // Pre-increment returns the next unused index and records it as maxIndex, which
        // onTileDownloaded saves as the last indexStr entry.
        return ++maxIndex;
    }

    private void downloadTile(UrlBean tileUrl, int tileIndex) {
        // A reset clears the task name, so retries that arrive after a stop or failure end here.
        if (TextUtils.isEmpty(currentTaskName)) {
            return;
        }
        // Files are saved as type/task name/level/col/row; for example level 12, col 3401, row
        // 1720 of task A is written as file 1720 in folder type/A/12/3401.
        String path = tileUrl.getType() + File.separator
                + currentTaskName
                + File.separator + tileUrl.getLevel() + "/" + tileUrl.getCol();
        File file = new File(path);
        Disposable mDisposable = downloadRequest.savePath(file.getPath()).saveName(tileUrl.getRow() + "")
                .execute(tileUrl.getUrl(), new DownloadProgressCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(String result) {
                        onTileDownloaded(tileIndex);
                    }

                    @Override
                    public void onError(ApiException e) {
                        e.printStackTrace();
                        // The tile is retried while it has failed fewer than six times before, so
                        // the seventh error on one tile fails the whole download.
                        int time;
                        if (retryCounts.get(tileIndex) == null) {
                            time = 0;
                        } else {
                            time = retryCounts.get(tileIndex);
                        }
                        if (time < 6) {
                            downloadTile(tileUrl, tileIndex);
                            retryCounts.put(tileIndex, ++time);
                        } else {
                            callBack.onFail();
                        }
                    }

                    @Override
                    public void update(long progress, long total, boolean done) {
                    }
                });
        // Kept in the composite so resetDownload and onDestroy can dispose requests still in
        // flight.
        mCompositeDisposable.add(mDisposable);
    }

    private void onTileDownloaded(int tileIndex) {
        // The slot and retry count are freed first; counting and saving happen only while a
        // download is active, so results that arrive after a reset leave progress alone.
        activeUrls.remove(tileIndex);
        retryCounts.remove(tileIndex);
        if (!TdtDownLoadManager.isDownloading()) {
            return;
        }

        ++downloadedCount;
        DownloadStateBean downloadStateBean = downloadStateDao.queryByTaskName(currentTaskName);
        if (downloadStateBean == null) {
            downloadStateBean = new DownloadStateBean();
            downloadStateBean.setTaskName(currentTaskName);
        }
        downloadStateBean.setDownloadCount(downloadedCount);
        // State 1 and the in-flight list are saved after every tile, so a restart resumes from
        // here.
        downloadStateBean.setDownloadState(1);
        // indexStr holds the in-flight keys in map order followed by maxIndex: tiles 3 and 7
        // active with maxIndex 9 give "3,7,9".
        Set<Map.Entry<Integer, UrlBean>> entries = activeUrls.entrySet();
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<Integer, UrlBean> entry : entries) {
            stringBuilder.append(entry.getKey()).append(",");
        }
        stringBuilder.append(maxIndex);
        downloadStateBean.setIndexStr(stringBuilder.toString());
        if (callBack != null) {
            // The percent is truncated: 123 of 500 tiles gives 24.
            int progress = (int) (downloadedCount / (double) totalTiles * 100.0);
            callBack.onProgress(progress);
            currentTask.setCurrent(downloadedCount);
            currentTask.setTotal(totalTiles);
        }

        downloadStateDao.save(downloadStateBean);
        // The record is saved first, then the freed slot is refilled.
        downloadNextTiles();
    }

    public void stopDownload() {
        // Pausing resets only the in-memory state and disposes requests; the saved record keeps
        // what onTileDownloaded last wrote, so the next start of the same task resumes from it.
        TdtDownLoadManager.this.stopForeground(true);
        notificationManager.cancel(111);
        resetDownload(DownloadTask.DOWNLOAD_STATE.PAUSE);

    }

    public void resetDownload(DownloadTask.DOWNLOAD_STATE downloadState) {
        // The broadcast carries currentTask, so it goes out with the new state and zeroed totals
        // before currentTask is cleared.
        if(currentTask != null){
            currentTask.setDownloadState(downloadState);
            currentTask.setTotal(0);
            currentTask.setCurrent(0);
            sendDownloadCallbackBroadCast();
        }

        mCompositeDisposable.clear();
        currentTask = null;
        currentTaskName = null;
        extent = null;
        layerInfo = null;
        downloading = false;
        activeUrls.clear();
        retryCounts.clear();
        totalTiles = 0;
        downloadedCount = 0;
        // maxIndex returns to -1 so the next run starts at index 0 unless a resume raises it.
        maxIndex = -1;
    }

    /**
     * 展示底部通知
     */
    private void showDownloadNotification(String content) {
        // Starts with an indeterminate bar until onProgress sets a percent.
        mBuilder = new NotificationCompat.Builder(getApplicationContext(), "BaseMapDownload");
        mBuilder.setSmallIcon(R.mipmap.ic_house_launcher)
                .setContentTitle(getApplicationName())
                .setWhen(System.currentTimeMillis())
                .setContentText(content)
                .setProgress(100, 0, true)//显示进度，是否模糊
                .setAutoCancel(true);
        notification = mBuilder.build();
        // These flags keep it from being cleared by the user; id 111 is the one that onProgress
        // updates and the end paths cancel.
        notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        startForeground(111, notification);

    }

    /**
     * Lets a client bound in the same process reach the service and call startDownload or
     * stopDownload directly.
     */
    public class Binder extends android.os.Binder {

        public TdtDownLoadManager getService() {
            return TdtDownLoadManager.this;
        }

    }

    /**
     * Sends currentTask as the taskBean extra on action house.download.callback, so listeners see
     * the task only while it is set.
     */
    protected void sendDownloadCallbackBroadCast(){
        Intent intent = new Intent();
        intent.setAction("house.download.callback");
        intent.putExtra("taskBean",currentTask);
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    /**
     * 获取当前程序的名字
     *
     * @return
     */
    private String getApplicationName() {
        // Reads the label of this app's own package for the notification title.
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    public static boolean isDownloading() {
        return currentTask != null || downloading;
    }

    /**
     * Null when no task is running.
     */
    public static String getDownloadTaskName() {
        return currentTaskName;
    }

    public interface DownloadMapCallBack {

        void onComplete();

        void onFail();

        /**
         * Progress is a percent from 0 to 100.
         */
        void onProgress(int progress);
    }

    private class DownloadCommandReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is not checked: an intent with no taskBean extra stops the download, and
            // one with the extra starts that task.
            Serializable taskBean = intent.getSerializableExtra("taskBean");
            if(taskBean == null){
                stopDownload();
            }else {
                startDownload((DownloadTask) taskBean);
            }
        }
    }

}
