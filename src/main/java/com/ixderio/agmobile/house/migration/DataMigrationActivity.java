/*
 * Offers two rows, one for task photo data and one for base-map data, that move files from an old
 * storage location into the current one. A tap on a row checks through MigrationUtils whether the
 * old folder still holds anything; if so it asks for confirmation, shows a progress dialog and
 * subscribes to the matching MigrationRepository stream, whose result arrives on the main thread.
 * On success the old folder is deleted and the row's label is marked as migrated, so a later tap
 * finds nothing left. Subscriptions are collected in one CompositeDisposable that is cleared when
 * the activity is destroyed.
 */
package com.ixderio.agmobile.house.migration;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.file.AMFileOpUtil;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.ProgressDialogUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 数据迁移界面
 */

public class DataMigrationActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Rows the user taps to start each migration; their view ids are what onClick switches on.
     */
    private RelativeLayout taskDataLayout;
    private RelativeLayout mapDataLayout;

    /**
     * Labels whose text changes to the migrated form when the old data is already gone at start or
     * after a successful run.
     */
    private TextView taskDataText;
    private TextView mapDataText;

    /**
     * Built in initView; constructing it reads the current user's login name through its field
     * initializer.
     */
    private MigrationRepository repository;

    /**
     * Holds every running migration subscription so onDestroy can drop them and no result callback
     * touches the views of a destroyed activity.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_migration);

        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        taskDataLayout = (RelativeLayout) findViewById(R.id.task_data);
        taskDataText = (TextView) findViewById(R.id.tv_task_data);
        mapDataLayout = (RelativeLayout) findViewById(R.id.map_data);
        mapDataText = (TextView) findViewById(R.id.tv_map_data);

        taskDataLayout.setOnClickListener(this);
        mapDataLayout.setOnClickListener(this);

        repository = new MigrationRepository();

        // An absent or empty old photo folder counts as already migrated, so the label shows that
        // state from the start.
        if (!MigrationUtils.isOriginalDataExists()) {
            taskDataText.setText("任务数据迁移(已迁移)");
        }

        if (!MigrationUtils.isOriginalMapExists()) {
            mapDataText.setText("地图数据迁移(已迁移)");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.task_data:
                // The check is repeated at tap time because a successful migration deletes the
                // folder while the screen stays open.
                if (MigrationUtils.isOriginalDataExists()) {
                    DialogUtil.MessageBox(this, "提示", "是否进行任务数据迁移？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Shown before subscribing; both the result path and the error path
                            // dismiss it.
                            ProgressDialogUtil.showProgressDialog(DataMigrationActivity.this, false);
                            Disposable disposable = repository.migrateTaskData()
                                    .subscribe(new Consumer<ApiResult<String>>() {
                                        @Override
                                        public void accept(ApiResult<String> result) throws Exception {
                                            handleTaskMigrationResult(result);
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            // Handles errors the stream itself raises; failures
                                            // caught inside the repository arrive instead as a
                                            // result with success false.
                                            ProgressDialogUtil.dismissAll();
                                            ToastUtil.shortToast(DataMigrationActivity.this, "迁移失败");
                                        }
                                    });
                            // The disposable lets onDestroy cancel the work if the screen closes
                            // before the result arrives.
                            compositeDisposable.add(disposable);
                        }
                    }, new DialogInterface.OnClickListener() {
                        // Declining starts nothing.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                } else {
                    ToastUtil.shortToast(this, "没有可迁移的任务数据");
                }
                break;
            // Same flow as the task branch, but the map stream only copies files and does no
            // database update.
            case R.id.map_data:
                if (MigrationUtils.isOriginalMapExists()) {
                    DialogUtil.MessageBox(this, "提示", "是否进行地图数据迁移？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ProgressDialogUtil.showProgressDialog(DataMigrationActivity.this, false);
                            Disposable disposable = repository.migrateMapData()
                                    .subscribe(new Consumer<ApiResult<String>>() {
                                        @Override
                                        public void accept(ApiResult<String> result) throws Exception {
                                            handleMapMigrationResult(result);
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            ProgressDialogUtil.dismissAll();
                                            ToastUtil.shortToast(DataMigrationActivity.this, "迁移失败");
                                        }
                                    });
                            compositeDisposable.add(disposable);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                } else {
                    ToastUtil.shortToast(this, "没有可迁移的地图数据");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 任务数据迁移结果处理
     *
     * @param result 迁移结果
     */
    private void handleTaskMigrationResult(ApiResult<String> result) throws Exception {
        // Dismissed first so the progress dialog closes whether the run succeeded or not.
        ProgressDialogUtil.dismissAll();
        // Success here means both the photo copy and the database path update worked, because
        // migrateTaskData emits the result of updatePhotoPaths.
        if (result.isSuccess()) {
            // 删除原始文件
            AMFileOpUtil.deleteFile(TaskConstant.PHOTO_ORIGINAL_PATH);
            // With the old folder removed, isOriginalDataExists returns false, so later taps show
            // the nothing-to-migrate toast instead of the prompt.
            taskDataText.setText("任务数据迁移(已迁移)");
            ToastUtil.shortToast(this, "迁移成功");
        } else {
            // A failed result leaves the old files untouched, so the user can try again.
            ToastUtil.shortToast(DataMigrationActivity.this, "迁移失败");
        }
    }

    /**
     * 地图数据迁移结果处理
     *
     * @param result 迁移结果
     */
    private void handleMapMigrationResult(ApiResult<String> result) throws Exception {
        ProgressDialogUtil.dismissAll();
        // Success reflects only the copy step; the old map folder is then removed and the row
        // relabelled.
        if (result.isSuccess()) {
            // 删除原始地图文件
            AMFileOpUtil.deleteFile(TaskConstant.BASE_MAP_ORIGINAL_PATH);
            mapDataText.setText("地图数据迁移(已迁移)");
            ToastUtil.shortToast(this, "迁移成功");
        } else {
            ToastUtil.shortToast(DataMigrationActivity.this, "迁移失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear disposes every stored subscription, so a migration still running in the background
        // no longer delivers results here.
        compositeDisposable.clear();
    }
}
