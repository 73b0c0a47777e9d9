/*
 * Uploads the jpg files found under dirPath in batches of at most 10, one batch at a time, and
 * reports progress on EventBus. The first run ever scans the folder and caches the list under
 * "fileBeanList"; later runs only read that cache and never rescan. Each successful batch marks
 * its entries uploaded, re-caches the list, posts an UploadEvent and, while allUploaded was false
 * at start, loads the next batch. The chain ends when no entries are left, when a batch fails, or
 * when the service is destroyed.
 */
package com.ixderio.agmobile.house.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.house.common.Constant;
import com.ixderio.agmobile.house.utils.CatchManager;
import com.ixderio.agmobile.house.utils.FileUtil;
import com.ixderio.agmobile.house.utils.SharedPreferencesUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description:上传图片service
 */

public class UploadImageService extends Service {

    Map<String, Object> cache = new HashMap<>();
    List<File> files = new ArrayList<>();
    List<FileBean> fileBeans = new ArrayList<>();
    String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/江苏省房屋市政调查/cache/images/";
    boolean isFirst;
    /**
     * Read once in onCreate. loadPendingFiles writes the preference but not this field, so the
     * checks in uploadFiles use the start-up value.
     */
    boolean allUploaded;

    CompositeDisposable compositeDisposable = new CompositeDisposable();
    UploadImageRepository repository;

    public UploadImageService() {
        super();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);

        isFirst = (boolean) SharedPreferencesUtils.getParam("isFirst", true);
        if (isFirst) {
            //第一次扫描
            fileBeans = FileUtil.getAllFiles(dirPath, "jpg");

            if (fileBeans != null) {
                CatchManager.putData2Cache("fileBeanList", fileBeans);
            }
            // The flag is cleared even when the scan returned null; later starts then read no
            // list, and loadPendingFiles reports everything uploaded.
            isFirst = !isFirst;
            SharedPreferencesUtils.setParam("isFirst", isFirst);
        } else {
            fileBeans = (List<FileBean>) CatchManager.getCatchData("fileBeanList");
        }

        allUploaded = (boolean) SharedPreferencesUtils.getParam("isAllUpload", false);
        if (allUploaded) {
            EventBus.getDefault().post(new UploadEvent("0",0,0));
        }

        repository = new UploadImageRepository();
        List<FileBean> filesList = loadPendingFiles();

        uploadFiles(filesList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(final UploadEvent event) {


    }

    /**
     * 加载待上传列表
     */
    private List<FileBean> loadPendingFiles() {
        fileBeans = (List<FileBean>) CatchManager.getCatchData("fileBeanList");

        List<FileBean> filesList = new ArrayList<>();
        if (fileBeans != null && !fileBeans.isEmpty()) {
            for (int i = 0; i < fileBeans.size(); i++) {
                if (!fileBeans.get(i).isUpLoad) {
                    filesList.add(fileBeans.get(i));
                    // Stops at 10 entries, taken in list order from the first unmarked one;
                    // markUploaded depends on this same order.
                    if (filesList.size() >= 10) {
                        break;
                    }
                }
            }
        }
        // Reached for an empty, null or fully uploaded list: the state is saved and the ("0",0,0)
        // event is posted, and uploadFiles then sends nothing, which ends the chain.
        if (filesList.isEmpty()) {
            SharedPreferencesUtils.setParam("isAllUpload", true);
            EventBus.getDefault().post(new UploadEvent("0",0,0));
        }
        return filesList;
    }

    /**
     * Marks the first 10 or fewer unmarked entries, the batch just sent, and reports how far
     * through the list the last marked one is.
     */
    private void markUploaded() {
        if (fileBeans != null && !fileBeans.isEmpty()) {
            int i = 0;
            int count = 0;
            int lastIndex = 0;
            for (i = 0; i < fileBeans.size(); i++) {
                if (!fileBeans.get(i).isUpLoad) {
                    fileBeans.get(i).setUpLoad(true);
                    count++;
                }

                if (count >= 10) {
                    break;
                }
                lastIndex = i;
            }
            // 遍历完整个列表时取最后一个下标
            if (i >= fileBeans.size()) {
                i = lastIndex;
            }

            // Example with 25 new files: the first batch breaks at i = 9, so progress is 9 / 25 *
            // 100 = 36 with current 9. The second gives 19 and 76. The third marks 5, runs off the
            // end and uses lastIndex 24, giving 96.
            float progress = i / ((float) fileBeans.size()) * 100;

            EventBus.getDefault().post(new UploadEvent((progress + "%"), (i), fileBeans.size()));
            // Storing the updated list lets a later start skip entries already sent.
            CatchManager.putData2Cache("fileBeanList", fileBeans);
        }


    }

    private void uploadFiles(final List<FileBean> filesList) {
        if (filesList != null && !filesList.isEmpty()) {
            Disposable disposable = repository.uploadImageFiles(Constant.getSystemModel(), "1", filesList)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResult<String>>() {
                                   @Override
                                   public void accept(ApiResult<String> apiResult) throws Exception {
                                       if (apiResult != null && apiResult.isSuccess()) {
                                           markUploaded();
                                           if (!allUploaded){
                                               // Each success starts the next batch from this
                                               // callback until loadPendingFiles returns an empty
                                               // list.
                                               uploadFiles(loadPendingFiles());
                                           }
                                       } else {
                                           // Nothing was marked, so the next start of the
                                           // service sends the same batch again.
                                           if (!allUploaded){
                                               stopSelf();
                                           }
                                       }
                                   }

                               }, new Consumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable throwable) throws Exception {
                                       throwable.printStackTrace();

                                       if (!allUploaded){
                                           stopSelf();
                                       }
                                   }
                               }
                    );
            compositeDisposable.add(disposable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Disposing cancels any upload still in flight, so no callback runs after destruction.
        compositeDisposable.dispose();
    }
}
