/*
 * A settings screen whose back button closes it and whose two delete buttons each open a
 * confirmation box before acting. Confirming task deletion shows a progress dialog, runs
 * clearTaskData on an IO thread through ClearTaskDataCallable, then dismisses the dialog and
 * toasts the outcome on the main thread. Confirming base map deletion works directly in the click:
 * it clears the base map records and download states, then empties the tile folders. Both paths
 * use deleteFileByPath, and the base map listener reads the expandSynDao2 field set in onCreate.
 */
package com.ixderio.common.mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.ixderio.agmobile.common.lib.file.AMFileOpUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.common.R;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.offline.model.BaseMapLocalBean;
import com.ixderio.common.offline.model.DownloadStateDao;
import com.ixderio.common.offline.model.ExpandSynDao2;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 设置：删除本地任务数据（DeleteTaskDataListener），删除本地底图数据（DeleteBaseMapDataListener）。
 */
public class SettingsActivity extends AppCompatActivity {

    ExpandSynDao2 expandSynDao2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_settings);
        // Created before the click listeners are attached, so DeleteBaseMapDataListener always
        // finds it set.
        expandSynDao2 = new ExpandSynDao2();
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_delete_task).setOnClickListener(v -> DialogUtil.MessageBox(this, "提示",
                "确定删除本地任务数据？", new DeleteTaskDataListener(this), (dialog, which) -> dialog.dismiss()));
        findViewById(R.id.tv_delete_map).setOnClickListener(v -> DialogUtil.MessageBox(this, "提示",
                "确定删除本地底图数据？", new DeleteBaseMapDataListener(this), (dialog, which) -> dialog.dismiss()));
    }

    /**
     * 删除本地任务数据：下载和解密的任务包，以及旧版本的任务数据库
     */
    public static Boolean clearTaskData() {
        deleteFileByPath(String.format(TaskConstant.TASK_DATA_PATH, ""), null);
        deleteFileByPath(String.format(TaskConstant.DECRYPT_DIR(), ""), null);
        File oldDb = new File(TaskConstant.DB_PATH, TaskConstant.DB_OLD_NAME);
        // Only this step decides the result: true when the old database is absent or was deleted.
        // Failures in the two folder deletions above do not change it.
        return !oldDb.exists() || oldDb.delete();
    }

    /**
     * Deletes what lies under the directory (with a filter, only what it accepts); the directory
     * itself stays.
     */
    public static void deleteFileByPath(String dirPath, FileFilter filter) {
        // listFiles gives null when the path is missing or is not a directory, so such a path is
        // simply skipped.
        File[] files = new File(dirPath).listFiles(filter);
        if (files == null) {
            return;
        }
        for (File file : files) {
            // A directory is emptied first because File.delete removes only empty directories. The
            // filter applies only at the top level, so a kept subfolder loses all its contents:
            // with a filter that accepts folder a, a and everything under it are deleted.
            if (file.isDirectory()) {
                deleteFileByPath(file.getPath(), null);
            }
            file.delete();
        }
    }

    /**
     * Desc:删除本地任务数据
     *
     */
    static class DeleteTaskDataListener implements DialogInterface.OnClickListener {
        final SettingsActivity activity;

        DeleteTaskDataListener(SettingsActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int which) {
            ProgressDialogUtil.showProgressDialog(this.activity, false);
            // Both the success and the error branch dismiss the progress dialog, so it closes
            // whatever the outcome. A false result, meaning the old database file remained, gives
            // the "unknown error" toast.
            Observable.fromCallable(new ClearTaskDataCallable(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((result) -> {
                ProgressDialogUtil.dismissAll();
                ToastUtil.shortToast(this.activity, result.booleanValue()?"已删除本地任务数据":"未能删除本地数据，发生未知错误");
            }, (throwable) -> {
                ProgressDialogUtil.dismissAll();
                ToastUtil.shortToast(this.activity, "删除任务失败，失败原因为：" + throwable.getMessage());
            });
        }
    }

    /**
     * Desc:清除本地任务数据
     *
     */
    static class ClearTaskDataCallable implements Callable<Boolean> {
        final DeleteTaskDataListener listener;

        ClearTaskDataCallable(DeleteTaskDataListener listener) {
            this.listener = listener;
        }

        public Boolean call() throws Exception {
            return SettingsActivity.clearTaskData();
        }
    }

    /**
     * Desc:删除本地底图数据
     *
     */
    static class DeleteBaseMapDataListener implements DialogInterface.OnClickListener {
        final SettingsActivity activity;

        DeleteBaseMapDataListener(SettingsActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int which) {
            // This runs on the thread that delivers the click, with no progress dialog; the
            // records are removed before the folders.
            activity.expandSynDao2.deleteAll(BaseMapLocalBean.class);
            (new DownloadStateDao()).deleteAll();
            SettingsActivity.deleteFileByPath(TaskConstant.IMG_PATH, null);
            SettingsActivity.deleteFileByPath(TaskConstant.VEC_PATH, null);
            SettingsActivity.deleteFileByPath(TaskConstant.CVA_PATH, null);
            SettingsActivity.deleteFileByPath(TaskConstant.CIA_PATH, null);
            SettingsActivity.deleteFileByPath(TaskConstant.IMG_HD_PATH, null);
            AMFileOpUtil.deleteFile(TaskConstant.BASE_MAP_ORIGINAL_PATH);
            ToastUtil.shortToast(activity, "已删除本地底图数据地图数据");
        }
    }
}
